// Stand-in for the Baidu location SDK's Address: the administrative parts of a fix's address.
package com.baidu.location;

public final class Address {

    public final String province;
    public final String city;
    public final String district;

    Address(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
