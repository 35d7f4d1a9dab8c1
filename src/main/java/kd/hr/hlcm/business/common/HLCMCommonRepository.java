/*
 * Gives the module's lookups one static way to load the records of an entity that match every
 * given filter; ContractSignUtils and HRCSServiceImpl both go through it.
 */
package kd.hr.hlcm.business.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 劳动合同模块的公共数据查询
 */
public class HLCMCommonRepository {

    /**
     * 查询实体中满足全部过滤条件的数据
     *
     * @param entityNumber     实体编码
     * @param selectProperties 查询字段，服务返回整条数据
     * @param filters          过滤条件
     */
    public static DynamicObject[] queryDynamicObjects(String entityNumber, String selectProperties, QFilter[] filters) {
        // Callers only check the array's length, so no matching record must come back as a
        // zero-length array.
        return new HRBaseServiceHelper(entityNumber).loadDynamicObjectArray(filters);
    }
}
