package com.gardevo.lngshop.model.datatypes;

/**
 * 订单状态。The wire value is the code; the statuses an order can still move on from come before
 * OS_CANCELED.
 */
public enum ENUM_ORDER_STATUS {
    OS_CREATED(1, "待付款"),
    OS_PAID(2, "已付款"),
    OS_CANCELED(3, "已取消"),
    // 未知状态
    OS_UNDEFINED(-1, "未知");

    private final int code;
    private final String desc;

    ENUM_ORDER_STATUS(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 根据状态码取状态，未知的状态码得到 OS_UNDEFINED
     */
    public static ENUM_ORDER_STATUS getByValue(String value) {
        for (ENUM_ORDER_STATUS e : values()) {
            if (String.valueOf(e.code).equals(value)) {
                return e;
            }
        }
        return OS_UNDEFINED;
    }
}
