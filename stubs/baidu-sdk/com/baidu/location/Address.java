// Stand-in for the Baidu location SDK's Address: the province of a fix's address.
package com.baidu.location;

public final class Address {

    public final String province;

    Address(String province) {
        this.province = province;
    }
}
