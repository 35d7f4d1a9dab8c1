/*
 * Sign way codes; a bill's signway holds one code, while a template's signway lists allowed codes
 * separated by commas, such as "1,2".
 */
package kd.hr.hlcm.common.enums;

/**
 * 签署方式
 */
public enum SignWayEnum {

    /**
     * 电子签署
     */
    ELECTRONIC("2");

    private final String combKey;

    SignWayEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
