/*
 * Runs the sign-management multi-value check on each bill after
 * ContractSignUtils.setSignTemplateHis has been called on that bill. A KDBizException from the
 * check becomes a fatal error for that bill only, so the remaining bills are still checked; other
 * exception types are not caught.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.business.utils.ContractSignUtils;

/**
 * 电子签署多分录校验
 */
public class MuchValueValidator extends AbstractValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            ContractSignUtils.setSignTemplateHis(dataEntity);
            try {
                ISignManageService.getInstance().validateMuchValue(dataEntity);
            } catch (KDBizException e) {
                this.addFatalErrorMessage(extendedDataEntity, e.getMessage());
            }
        }
    }
}
