/*
 * On the submit operation, each bill must have status "A" and enable "1". Each broken rule adds
 * its own fatal error, so one bill can receive two messages.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * <p>
 * 模板提交校验器
 * </p>
 *
 */
public class TemplateSubmitValidator extends AbstractValidator {

    @Override
    public void validate() {
        // 已经存在错误不再校验
        if (this.getValidateContext().getValidateResults().getValidateErrors().size() > 0) {
            return;
        }
        String operateKey = getOperateKey();
        // Operation keys other than "submit" pass with no check.
        if("submit".equals(operateKey)){
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            Arrays.stream(dataEntities).forEach(bill -> {
                DynamicObject dataEntity = bill.getDataEntity();
                String status = dataEntity.getString("status");
                String enable = dataEntity.getString("enable");
                // A null status also fails, because "A".equals(null) is false.
                if(!"A".equals(status)){
                    String errorMsg = ResManager.loadKDString("单据状态必须为“暂存”才能提交。", "TemplateSubmitValidator_0", "hr-hlcm-opplugin");
                    addFatalErrorMessage(bill, errorMsg);
                }
                // A null enable value also fails this check and is reported as disabled.
                if(!"1".equals(enable)){
                    String errorMsg = ResManager.loadKDString("数据已经禁用，不能提交。", "TemplateSubmitValidator_1", "hr-hlcm-opplugin");
                    addFatalErrorMessage(bill,errorMsg);
                }
            });
        }

    }
}
