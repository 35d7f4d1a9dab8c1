/*
 * Period types whose pkId the fixtures use as the id of an entry's period type record.
 */
package kd.hr.hlcm.common.enums;

/**
 * 合同期限类型，pkId为期限类型数据的id
 */
public enum ContractPeriodTypeEnum {

    /**
     * 固定期限
     */
    FIXED(1010L),

    /**
     * 以完成一定工作任务为期限
     */
    COMPTASK(1030L);

    private final Long pkId;

    ContractPeriodTypeEnum(Long pkId) {
        this.pkId = pkId;
    }

    public Long getPkId() {
        return pkId;
    }
}
