// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

/**
 * A plug-in that the platform runs on the bills of an operation. The platform hands in the
 * bills, the entity key, the operation key and the validate context of the operation, then calls
 * validate(); the messages added land in the context's results.
 */
public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    private String entityKey;

    private String operateKey;

    private ValidateContext validateContext;

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public void setValidateContext(ValidateContext validateContext) {
        this.validateContext = validateContext;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, ValidationErrorInfo.Level.Error, message);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, ValidationErrorInfo.Level.FatalError, message);
    }

    private void addMessage(ExtendedDataEntity dataEntity, ValidationErrorInfo.Level level, String message) {
        validateContext.getValidateResults().getValidateErrors()
                .add(new ValidationErrorInfo(dataEntity, level, message));
    }
}
