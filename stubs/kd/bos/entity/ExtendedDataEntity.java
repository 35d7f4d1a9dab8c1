// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * One bill handed to a validator.
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;

    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
