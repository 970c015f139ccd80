package com.gardevo.lngshop.model.datatypes;

/**
 * 用户组别。The constant name is the wire value of "user_group".
 */
public enum ENUM_USER_GROUP {
    // 未登录或未指定
    UNDEFINED(false),
    // 司机
    P_Driver(false),
    // 加气站操作员，绑定加气站
    S_Operator(true);

    private final boolean binding;

    ENUM_USER_GROUP(boolean binding) {
        this.binding = binding;
    }

    /**
     * 是否绑定加气站(可以开订单)
     */
    public boolean isBinding() {
        return binding;
    }
}
