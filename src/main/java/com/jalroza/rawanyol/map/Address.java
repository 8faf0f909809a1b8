/*
 * Holds a province, city, area and numeric city code, filled in by BDConverter.toAddress, and
 * answers region checks on the code or province, plus which level differs from an earlier address.
 */
package com.jalroza.rawanyol.map;

import android.text.TextUtils;

public class Address {
    String province;
    String city;
    String area;
    int cityCode;

    /**
     * Starts with empty strings and code 0, so toString and the prefix check see no null before
     * the fields are set.
     */
    public Address(){
        province = "";
        city = "";
        area = "";
        cityCode = 0;
    }

    @Override
    public String toString() {
        return "Address{" +
                province +
                city +
                area +
                cityCode +
                '}';
    }

    public boolean isInXj() {
        return isInXj(cityCode);
    }

    public boolean provinceStartsWithXj() {
        return startsWithXj(province);
    }

    /**
     * Reports only the broadest differing level: the same province with a different city and area
     * gives CITY. old must be non-null.
     */
    public Changed hasChanged(Address old) {
        Changed changed = Changed.NONE;
        if (!TextUtils.equals(province,old.province)) {
            changed = Changed.PROVINCE;
        } else  if (!TextUtils.equals(city,old.city)) {
            changed = Changed.CITY;
        } else  if (!TextUtils.equals(area,old.area)) {
            changed = Changed.AREA;
        }
        return changed;
    }

    public static boolean startsWithXj(String province) {
        return province!=null && province.startsWith("新疆");
    }

    public static boolean isInChina(int cityCode) {
        return 33<=cityCode && cityCode<=9020;
    }

    public static boolean isInXj(int cityCode) {
        return (82<=cityCode && cityCode<=96) || (731<=cityCode && cityCode<=792);
    }

    public boolean isInChina() {
        return true;
    }

    enum Changed { NONE, AREA, CITY, PROVINCE }
}
