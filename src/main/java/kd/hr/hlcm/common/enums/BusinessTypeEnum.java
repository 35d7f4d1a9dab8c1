/*
 * Maps the bill's business type codes "1", "2" and "3" to the names used in messages, such as
 * "续签申请单A2" in the delete tests.
 */
package kd.hr.hlcm.common.enums;

import java.util.Arrays;

/**
 * 业务类型
 */
public enum BusinessTypeEnum {

    NEW("1", "新签"),

    RENEW("2", "续签"),

    CHANGE("3", "变更");

    private final String combKey;

    /**
     * The display name returned by getValueByKey.
     */
    private final String value;

    BusinessTypeEnum(String combKey, String value) {
        this.combKey = combKey;
        this.value = value;
    }

    public String getCombKey() {
        return combKey;
    }

    /**
     * 业务类型名称，未知的业务类型返回null
     */
    public static String getValueByKey(String key) {
        // A linear search over the three constants. A null or unknown key matches none and gives
        // null. Example: "2" gives "续签".
        return Arrays.stream(values()).filter(type -> type.combKey.equals(key)).map(type -> type.value)
                .findFirst().orElse(null);
    }
}
