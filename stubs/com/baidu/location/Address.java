// Stand-in for the Baidu location SDK's Address: the administrative address of a fix.
package com.baidu.location;

public class Address {
    public final String province;
    public final String city;
    public final String district;
    public final String cityCode;

    Address(String province, String city, String district, String cityCode) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
    }
}
