/*
 * Reads the entry single-select switch from the parameter record that ContractSignUtils loads.
 */
package kd.hr.hlcm.business.utils;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 劳动合同参数读取
 */
public class ProxyUtils {

    /**
     * 合同模板分录是否单选（参数entrysingleselect），未设置时为false
     */
    public static boolean isEntryEntitySingleSelect() {
        DynamicObject param = ContractSignUtils.loadParam("entrysingleselect");
        // Only a stored Boolean.TRUE counts as true; a missing record or a missing value gives
        // false.
        return param != null && param.getBoolean("entrysingleselect");
    }
}
