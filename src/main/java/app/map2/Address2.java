/*
 * Holds one address as province, city and area text plus an integer city code. It compares two
 * addresses from the broadest level down and tests whether a province string starts with a fixed
 * prefix.
 */
package app.map2;

import android.text.TextUtils;

public class Address2 {

    // 内部类型与枚举 ----------------------------------------------------
    public enum AddressField {
        NONE, AREA, CITY, PROVINCE;
        public static AddressField[] all() {
            // Builds a new array on every call, in declaration order, so a caller that changes it
            // leaves the enum untouched.
            return new AddressField[] { NONE, AREA, CITY, PROVINCE };
        }
    }


    /**
     * Text fields start as empty strings rather than null, so toString never prints "null" for a
     * level that was never set.
     */
    String province = "";
    String city = "";
    String area = "";

    int cityCode = 0;


    @Override
    public String toString() {
        // Parts are joined with no separators, so province "A", city "B", area "C" and code 5
        // print as "Address{ABC5}".
        return "Address{" +
                province + city + area +
                cityCode +
                "}";
    }



    /**
     * 目前总是视为在国内
     * @return true
     */
    public boolean isInChina() {
        return true;
    }

    // 返回第一个不同的层级：省、市、区，都相同时为 NONE
    public AddressField hasChanged(Address2 newAddr)
    {
        // Levels are checked from the top down, so a change in the province is reported even when
        // city and area also differ. TextUtils.equals counts two nulls as equal.
        if (!TextUtils.equals(this.province,  newAddr.province)) return AddressField.PROVINCE;

        if (!TextUtils.equals(this.city, newAddr.city)) return AddressField.CITY;

        if (!TextUtils.equals(this.area,  newAddr.area)) return AddressField.AREA;

        return AddressField.NONE;
    }

    /**
     * 判断省份是否以“新疆”开头
     */
    public boolean provinceStartsWithXj() {
        return startsWithXj(province);
    }

    /**
     * 静态判断字符串是否以“新疆”开头
     */
    public static boolean startsWithXj(String str) {
        // A null string gives false rather than throwing.
        return str != null && str.startsWith("新疆");
    }
}
