package com.gardevo.lngshop.model.datatypes;

/**
 * 短信验证码的用途。The code is the wire value of "type".
 */
public enum ENUM_VERIFY_CODE_TYPE {
    // 注册
    TYPE_SIGNUP(1),
    // 找回密码
    TYPE_RESET_PWD(2);

    private final int code;

    ENUM_VERIFY_CODE_TYPE(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
