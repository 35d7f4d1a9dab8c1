/*
 * Blocks deletion of contract records unless they came from an initialisation import whose status
 * allows deletion and, by entity type, nothing else depends on them. It first gathers the primary
 * keys of every row being deleted. It then loads, in one query, all contract-apply bills whose old
 * contract is in that set, and shares that array and a key-to-row map with checkIsReference. Every
 * failure is fatal for its row. Labour contracts are also checked against current-version labour
 * contracts that name them as old contract, following such chains through rows of the same batch.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;

/**
 * 只删初始化的数据，初始化批次status不对不让删除
 */
public class ContractInitDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        String entityKey = this.getEntityKey();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<Object> pkList = new ArrayList<>(dataEntities.length);
        // Keyed by the Long primary key so that checkIsReference can tell whether a referencing
        // contract is itself in this deletion batch.
        Map<Long, DynamicObject> pkAndDyMap = new HashMap<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            pkList.add(dy.getPkValue());
            pkAndDyMap.put((Long) dy.getPkValue(), dy);
        }
        // 劳动合同申请数据
        HRBaseServiceHelper signHelper = new HRBaseServiceHelper("hlcm_contractapplybase");
        // One query covers the whole batch, and each row later filters this array by its own key.
        QFilter qFilter = new QFilter("oldcontract", "in", pkList);
        QFilter[] signFilters = {qFilter};
        DynamicObject[] signDynamicObjects = signHelper.loadDynamicObjectArray(signFilters);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dy = dataEntity.getDataEntity();
            // Rows with initbatch 0 get the message that only initialisation-imported data may be
            // deleted, and no reference check runs for them.
            if (dy.getInt("initbatch") == 0) {
                String message = ResManager.loadKDString("只可删除初始化导入的数据。", "ContractInitDeleteValidator_4",
                        "hr-hlcm-opplugin");
                this.addFatalErrorMessage(dataEntity, message);
            }else if ("0".equals(dy.getString("initstatus")) || "1".equals(dy.getString("initstatus"))) {
                String message = ResManager.loadKDString("只可删除初始化完成的数据。", "ContractInitDeleteValidator_5",
                        "hr-hlcm-opplugin");
                this.addFatalErrorMessage(dataEntity, message);
            } else {
                StringBuilder errMsg = new StringBuilder();
                // The entity key picks the rule. Labour contracts check successor contracts and
                // apply bills, and employment-agreement archives check apply bills only.
                // Other-archive and unknown keys are never blocked here.
                switch (entityKey) {
                    case "hlcm_contract":
                        //劳动合同，删除时检测是否已作为其他劳动合同的原合同或存在申请单，若存在，不允许删除

                        // 劳动合同
                        HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contract");
                        // Selects current-version labour contracts whose old contract is any
                        // row in this batch.
                        QFilter oldFilter = new QFilter("oldcontract", "in", pkList);
                        QFilter isCurrentVersion = new QFilter("iscurrentversion", "=", "1");
                        QFilter protocolFilter = new QFilter("protocoltype", "=", ProtocolTypeEnum.CON.getCombKey());
                        QFilter[] qFilters = {oldFilter, protocolFilter, isCurrentVersion};
                        // This query sits inside the row loop, so it runs once for each row that
                        // reaches this case.
                        DynamicObject[] oldDynamicObjects = contractHelper.loadDynamicObjectArray(qFilters);
                        errMsg.append(this.checkIsReference(oldDynamicObjects, signDynamicObjects, dy, pkAndDyMap));
                        break;
                    case "hlcm_contractfileemp":
                        // 用工协议历史档案已被申请单引用时，不允许删除。

                        List<DynamicObject> signs = Arrays.stream(signDynamicObjects)
                                .filter(sign -> sign.getLong("oldcontract.id") == (Long) dy.getPkValue())
                                .collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(signs)) {
                            errMsg.append(String.format(Locale.ROOT,
                                    ResManager.loadKDString("检测到%1$s的用工协议%2$s已在%3$s申请单%4$s中发生业务，不允许删除。",
                                            "ContractInitDeleteValidator_6", "hr-hlcm-opplugin"), dy.getString("name"),
                                    dy.getString("number"), BusinessTypeEnum.getValueByKey(signs.get(0).getString("businesstype")),
                                    signs.get(0).getString("billno")));
                        }
                        break;
                    case "hlcm_contractfileother":
                        //不做校验
                        break;
                    default:
                        break;
                }
                // An empty builder means no reference was found, and the row may be deleted.
                if (HRStringUtils.isNotEmpty(errMsg.toString())) {
                    this.addFatalErrorMessage(dataEntity, errMsg.toString());
                }
            }
        }
    }

    /**
     * Returns an empty string when dy may be deleted, otherwise one message. If a current-version
     * labour contract names dy as its old contract, dy is blocked unless that successor is also in
     * the batch. In that case the successor is checked recursively, and dy is blocked only when
     * the successor is blocked. E.g. deleting A and B, where B's old contract is A and C's old
     * contract is B: B is blocked by C, so A is blocked by B.
     */
    private String checkIsReference(DynamicObject[] oldDynamicObjects, DynamicObject[] signDynamicObjects, DynamicObject dy,
                                    Map<Long, DynamicObject> pkAndDyMap) {
        // 查找以该合同为原合同的当前版本劳动合同
        List<DynamicObject> contracts = Arrays.stream(oldDynamicObjects)
                .filter(contract -> contract.getLong("oldcontract.id") == (Long) dy.getPkValue())
                .collect(Collectors.toList());
        StringBuilder msg = new StringBuilder();
        if (!CollectionUtils.isEmpty(contracts)) {
            // Only the first successor found is examined, and further successors of dy are not
            // looked at.
            DynamicObject dynamicObject = contracts.get(0);
            if (!HRObjectUtils.isEmpty(pkAndDyMap.get(dynamicObject.getPkValue()))) {
                String checkMsg = this.checkIsReference(oldDynamicObjects, signDynamicObjects, pkAndDyMap.get(dynamicObject.getPkValue()),pkAndDyMap);
                if (!HRStringUtils.isEmpty(checkMsg)) {
                    String number = dynamicObject.getString("number");
                    msg.append(String.format(Locale.ROOT, ResManager.loadKDString("检测到该合同是劳动合同%1$s的原合同，不允许删除。",
                            "ContractInitDeleteValidator_0", "hr-hlcm-opplugin"), number));
                }
            } else {
                // 引用该合同的新合同不在本次删除范围内
                String number = dynamicObject.getString("number");
                msg.append(String.format(Locale.ROOT, ResManager.loadKDString("检测到该合同是劳动合同%1$s的原合同，不允许删除。",
                        "ContractInitDeleteValidator_0", "hr-hlcm-opplugin"), number));
            }
        }
        // Returns early when a successor blocks deletion, so apply-bill references are reported
        // only when no successor blocks dy.
        if (HRStringUtils.isNotEmpty(msg.toString())) {
            return msg.toString();
        }
        // 是否被业务申请单引用，列出所有引用的申请单
        List<DynamicObject> signs = Arrays.stream(signDynamicObjects)
                .filter(sign -> sign.getLong("oldcontract.id") == (Long) dy.getPkValue())
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(signs)) {
            if (HRStringUtils.isNotEmpty(msg.toString())) {
                msg.append(';');
            }
            msg.append(String.format(Locale.ROOT, ResManager.loadKDString("检测到%1$s的劳动合同%2$s已存在。",
                    "ContractInitDeleteValidator_1", "hr-hlcm-opplugin"), dy.getString("name"),
                    dy.getString("number")));
            // Lists every referencing apply bill as its business type followed by its bill number,
            // joined by '、'.
            for (int i = 0; i < signs.size(); i++) {
                DynamicObject sign = signs.get(i);
                msg.append(String.format(Locale.ROOT, ResManager.loadKDString("%1$s申请单%2$s",
                        "ContractInitDeleteValidator_2", "hr-hlcm-opplugin"),
                        BusinessTypeEnum.getValueByKey(sign.getString("businesstype")), sign.getString("billno")));
                if (i < signs.size() - 1) {
                    msg.append('、');
                }
            }
            msg.append(String.format(Locale.ROOT, ResManager.loadKDString("中发生业务，不允许删除",
                    "ContractInitDeleteValidator_3", "hr-hlcm-opplugin")));
        }
        // The closing full stop is added only when text exists, so an unblocked contract still
        // returns an empty string.
        if (HRStringUtils.isNotEmpty(msg.toString())) {
            msg.append('。');
        }
        return msg.toString().trim();
    }
}
