/*
 * Rejects each electronic labour-contract sign bill that also signs other contracts when the
 * e-signing service reports no batch-sign support and at least one entry's contract type lies
 * outside the labour-contract category group. Each bill is judged on its own, and a failing bill
 * gets a non-fatal error.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.service.hrcs.IHRCSService;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 电子签署劳动合同时，若勾选签署多份合同协议且分录中包含类型不为劳动合同的分录，则判断电子签署平台是否支持批量签署，不支持给出提示
 */
public class BatchSignValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject signBill = extendedDataEntity.getDataEntity();
            // Only bills with the labour-contract protocol type and the electronic sign way are
            // checked, so other bills skip the entry scan.
            if (ProtocolTypeEnum.CON.getCombKey().equals(signBill.getString("protocoltype"))
                    && SignWayEnum.ELECTRONIC.getCombKey().equals(signBill.getString("signway"))) {
                DynamicObjectCollection entryEntityCollection = signBill.getDynamicObjectCollection("entryentity");
                // Counts entries whose contract-type group id differs from the labour-contract
                // category id, e.g. two labour entries and one other-type entry give otherCount 1.
                long otherCount = entryEntityCollection.stream().map(dy -> dy.getLong("entrycontracttype.group.id"))
                        .filter(group -> !Objects.equals(ContractTypeCatEnum.CON.getPkId(), group)).count();
                if (signBill.getBoolean("issignother") && !IHRCSService.getInstance().isSupportBatchSign()
                        && otherCount > 0) {
                    this.addErrorMessage(extendedDataEntity,
                            ResManager.loadKDString(
                                    "使用的电子签署平台不支持批量签署功能，请仅选择一份合同或协议。",
                                    "SignModeValidator_0", "hr-hlcm-opplugin"));
                }
            }
        }
    }
}
