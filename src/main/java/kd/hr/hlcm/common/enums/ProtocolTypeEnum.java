/*
 * Protocol codes held in a bill's protocoltype. In the tests, a bill with FS passes
 * MustMainContractValidator even with two labour templates on paper.
 */
package kd.hr.hlcm.common.enums;

/**
 * 协议类型
 */
public enum ProtocolTypeEnum {

    /**
     * 劳动合同
     */
    CON("1"),

    /**
     * 用工协议
     */
    YG("2"),

    /**
     * 非主合同协议，不校验主合同
     */
    FS("3");

    private final String combKey;

    ProtocolTypeEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
