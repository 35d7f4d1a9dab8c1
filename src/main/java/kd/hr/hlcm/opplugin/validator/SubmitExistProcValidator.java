/*
 * Blocks the operation when no workflow process definition exists for the bills' entity. The
 * entity name comes only from the first data entity, and a failed lookup adds the same fatal error
 * to every data entity. With no data entities the Optional is empty and nothing is checked.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Optional;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

public class SubmitExistProcValidator extends AbstractValidator {
    @Override
    public void validate() {
        Optional<String> entityNumberOptional = Stream.of(dataEntities).findFirst().map(ExtendedDataEntity::getDataEntity)
            .map(DynamicObject::getDataEntityType).map(IMetadata::getName);
        if(entityNumberOptional.isPresent()){
            // 当前单据领域模型
            String entityNumber = entityNumberOptional.get();
            // 检测单据是否存在对应的流程定义，若不存在，则返回错误提示
            if (!WorkflowServiceHelper.existProcDefByEntityNumber(entityNumber)) {
                String errorMsg = ResManager.loadKDString("未找到匹配的工作流。", "ExistProcValidator_1",
                    "hr-hlcm-opplugin");
                // Every bill in the batch gets the error, since the lookup was made once for the
                // shared entity.
                Stream.of(dataEntities).forEach(dataEntity -> addFatalErrorMessage(dataEntity, errorMsg));
            }
        }
    }
}
