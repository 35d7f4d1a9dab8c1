/*
 * Contract categories; the fixtures give each contract type a group record whose id is one of
 * these pkIds.
 */
package kd.hr.hlcm.common.enums;

/**
 * 合同大类，pkId为合同类型（hbss_contracttypes）的分组id
 */
public enum ContractTypeCatEnum {

    /**
     * 劳动合同大类
     */
    CON(1010L),

    /**
     * 用工协议大类
     */
    EMP(1020L);

    private final Long pkId;

    ContractTypeCatEnum(Long pkId) {
        this.pkId = pkId;
    }

    public Long getPkId() {
        return pkId;
    }
}
