/*
 * Checks labour-contract sign bills against the contract templates they use, adding a non-fatal
 * error per failed rule, so one bill can collect several messages. The head template, and each
 * entry template when other contracts or protocols are also signed, must allow the bill's sign way
 * and share its contract type. With electronic signing in the single_task sign mode, the
 * electronic-signing configuration is tracked in eConfigId across the head template and then the
 * entry templates, so that differing configurations are reported. Each entry's period fields are
 * then checked by its period type.
 */
package kd.hr.hlcm.opplugin.validator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.utils.ContractSignUtils;
import kd.hr.hlcm.common.enums.ContractPeriodTypeEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 检验合同模板属性:
 * 1.单据及分录的合同类型、签署方式属性与对应合同模板的该字段不一致，提示。
 * 2.多个合同模板中，电子签署配置需要一致，否则给出提示
 * 3.分录中合同期限类型为固定期限时，合同期限、期限单位、合同结束日期必填；为完成一定工作任务期限时，合同期限与合同结束日期需同时有值或无值
 */
public class ContractTemplatePropValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject signBill = extendedDataEntity.getDataEntity();
            if (ProtocolTypeEnum.CON.getCombKey().equals(signBill.getString("protocoltype"))) {
                String signWay = signBill.getString("signway");
                // null表示不校验，0表示不存在，非0则表示应该为此id的配置
                Long eConfigId = null;
                // Configurations are compared only for electronic signing when the sign mode value
                // equals single_task; otherwise eConfigId stays null.
                if (SignWayEnum.ELECTRONIC.getCombKey().equals(signWay) && HRStringUtils.equals(ContractSignUtils.getSignModeVal(),"single_task")) {
                    eConfigId = 0L;
                }
                DynamicObject contractTemplDy = signBill.getDynamicObject("contractemplate");
                if (contractTemplDy != null) {
                    // A sign-way mismatch alone sets the error, so the contract types are compared
                    // only when the sign ways fit. A missing type on either side is not an error.
                    boolean error = !isMatch(signWay, contractTemplDy.getString("signway"));
                    if (!error) {
                        DynamicObject type = signBill.getDynamicObject("contracttype");
                        DynamicObject templType = contractTemplDy.getDynamicObject("contracttype");
                        error = type != null && templType != null && !HRObjectUtils.equals(templType, type);
                    }
                    if (error) {
                        this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                "合同模板%s的合同类型和签署方式属性与单据中维护的该字段值不一致。",
                                "ContractTemplatePropValidator_0", "hr-hlcm-opplugin"),
                                contractTemplDy.getString("name")));
                    }
                    if (eConfigId != null) {
                        DynamicObject econfig = contractTemplDy.getDynamicObject("econtemplate");
                        if (econfig != null) {
                            // The head template's configuration seeds eConfigId, and each entry
                            // configuration must equal it. If the head has none, the value stays 0
                            // and the first entry configuration seeds it.
                            eConfigId = econfig.getLong("id");
                        }
                    }
                }
                //签署其他合同或协议时校验分录
                if (signBill.getBoolean("issignother") || signBill.getBoolean("issignprotocol")) {
                    DynamicObjectCollection dys = signBill.getDynamicObjectCollection("entryentity");
                    for (DynamicObject dy : dys) {
                        DynamicObject entryTemplDy = dy.getDynamicObject("contracttemplate");
                        if (entryTemplDy != null) {
                            boolean error = !isMatch(signWay, entryTemplDy.getString("signway"));
                            if (!error) {
                                DynamicObject type = dy.getDynamicObject("entrycontracttype");
                                DynamicObject templType = entryTemplDy.getDynamicObject("contracttype");
                                error = type != null && templType != null && !HRObjectUtils.equals(templType, type);
                            }
                            if (error) {
                                this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                        "合同模板“%s”的合同类型及签署方式必须与分录中合同类型及单据中签署方式保持一致，请修改后再保存。",
                                        "ContractTemplatePropValidator_1", "hr-hlcm-opplugin"),
                                        entryTemplDy.getString("name")));
                            }
                            if (eConfigId != null) {
                                //多条合同模版，电子签署配置需一致
                                DynamicObject econfig = entryTemplDy.getDynamicObject("econtemplate");
                                if (econfig != null) {
                                    // Templates without a configuration are skipped, so
                                    // configurations 5, none, 5 pass while 5 then 7 fails. A
                                    // mismatch is reported once for each differing entry.
                                    if (eConfigId == 0L) {
                                        eConfigId = econfig.getLong("id");
                                    } else if (!eConfigId.equals(econfig.getLong("id"))) {
                                        this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                                "电子签署中，多份合同模板的电子签署配置需保持一致，请检查。",
                                                "ContractTemplatePropValidator_3", "hr-hlcm-opplugin")));
                                    }
                                }
                            }
                        }
                        DynamicObject periodTypeDy = dy.getDynamicObject("entryperiodtype");
                        //固定期限合同，期限和结束日期必填，当【合同期限类型】为：固定期限时，【合同期限】、 【期限单位】、【合同结束日期】3个字段必填，否则报错。
                        if (periodTypeDy != null && ContractPeriodTypeEnum.FIXED.getPkId() == periodTypeDy.getLong("id")
                                && (dy.getBigDecimal("entryperiod").compareTo(BigDecimal.ZERO) <= 0|| HRStringUtils.isEmpty(dy.getString("entryperiodunit"))|| dy.get("entryenddate") == null)){
                            this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                    "合同期限类型为固定期限时，必须填写合同期限、期限单位和合同结束日期。",
                                    "ContractTemplatePropValidator_2", "hr-hlcm-opplugin")));
                        }
                        //完成一定工作任务期限  当填写完成任务合同期限 ，也必须填完成任务合同结束日期。反之，任务合同期限和任务合同结束日期同时为空或者填写时才允许保存，否则报错。
                        if (periodTypeDy != null && ContractPeriodTypeEnum.COMPTASK.getPkId() == periodTypeDy.getLong("id")) {
                            BigDecimal period = dy.getBigDecimal("entryperiod");
                            Date endDate = dy.getDate("entryenddate");
                            // For task-completion entries, a null or zero period with an end date
                            // fails. A non-zero period needs both an end date and a unit, each
                            // reported separately. An entry with neither period nor end date
                            // passes.
                            if ((HRObjectUtils.isEmpty(period) || period.compareTo(BigDecimal.ZERO) == 0)
                                    && endDate != null) {
                                this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                        "合同期限与合同结束日期需同时有值或无值，请检查。",
                                        "ContractTemplatePropValidator_4", "hr-hlcm-opplugin")));
                            }
                            if (!HRObjectUtils.isEmpty(period) && period.compareTo(BigDecimal.ZERO) != 0) {
                                if(endDate == null){
                                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                            "合同期限与合同结束日期需同时有值或无值，请检查。",
                                            "ContractTemplatePropValidator_4", "hr-hlcm-opplugin")));
                                }
                                if(HRStringUtils.isEmpty(dy.getString("entryperiodunit"))){
                                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                                            "分录中合同单位不能为空。",
                                            "ContractTemplatePropValidator_5", "hr-hlcm-opplugin")));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when either side is empty, so an unset sign way never fails. Otherwise the
     * template's comma-separated sign ways must contain the bill's value exactly, e.g. "A,B"
     * matches "B" but "A, B" does not.
     */
    private boolean isMatch(String signWay, String signWayMulti) {
        if (HRStringUtils.isEmpty(signWay) || HRStringUtils.isEmpty(signWayMulti)) {
            return true;
        }
        return Arrays.stream(signWayMulti.split(",")).collect(Collectors.toSet()).contains(signWay);
    }
}
