package com.gardevo.lngshop.model.datatypes;

/**
 * 支付方式。The constant name is the wire value.
 */
public enum ENUM_PAY_METHOD {
    UNDEFINED,
    // 支付宝
    Alipay
}
