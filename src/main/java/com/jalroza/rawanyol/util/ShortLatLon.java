package com.jalroza.rawanyol.util;

import android.text.TextUtils;

/**
 * Short coded lat & lon string
 */
public class ShortLatLon {

    private static final String TAG = "ShortLatLon";

    /**
     * 62 symbols: 10 digits, 26 uppercase letters and 26 lowercase letters.
     */
    private static final int BASE = 62;
    private static final String SEPARATOR = "_";

    private static final double BASE_LAT = 34.544996d;
    private static final double BASE_LON = 73.641368d;

    private double mLat;
    private double mLon;
    private String mShortString;

    public static final String PATTERN_LAT_LON = "[0-9a-zA-Z_]+";

    public ShortLatLon(double lat, double lon) {
        mLat = lat;
        mLon = lon;
        encode();
    }

    /**
     * A malformed string leaves lat and lon at 0 and the short string null, so isEmpty returns
     * true.
     */
    public ShortLatLon(String latLon) {
        String[] splits = getParts(latLon);
        if (null == splits) return;

        populate(latLon, splits);
    }

    private void populate(String latLon, String[] splits) {
        mShortString = latLon;
        mLat = normalizeLat(decode(splits[0]));
        mLon = normalizeLon(decode(splits[1]));
    }

    public double getLat() {
        // A value of 0 is taken as not yet decoded and triggers decoding from the short string.
        if (mLat == 0) {
            parse();
        }

        return mLat;
    }

    public double getLon() {
        if (mLon == 0) {
            parse();
        }

        return mLon;
    }

    private void parse() {
        String[] splits = getParts(mShortString);
        if (null == splits) return;

        mLat = normalizeLat(decode(splits[0]));
        mLon = normalizeLon(decode(splits[1]));
    }

    public String getShortString() {
        if (TextUtils.isEmpty(mShortString)) {
            encode();
        }

        return mShortString;
    }

    private void encode() {
        // Produces "<lat>_<lon>", each part the base-62 form of the micro-degree offset from its
        // base value.
        mShortString = encode(deNormalizeLat(mLat)) + SEPARATOR + encode(deNormalizeLon(mLon));
    }

    private int decodeChar(int alpha) {
        // Maps '0'-'9' to 0-9, 'A'-'Z' to 10-35 and 'a'-'z' to 36-61. Other characters are not
        // checked.
        if (alpha <= 57) {
            // digit
            return alpha - 48;
        } else if (alpha <= 90) {
            // uppercase
            return alpha + 10 - 65;
        } else {
            // lowercase
            return alpha + 36 - 97;
        }
    }

    private char encodeDigit(int digit) {
        if (digit < 10) {
            // digit
            return (char) (digit + 48);
        } else if (digit < 36) {
            // uppercase
            return (char) (digit + 65 - 10);
        } else {
            // lowercase
            return (char) (digit + 97 - 36);
        }
    }

    private double normalizeLat(int deNormalized) {
        // normalize the number
        return deNormalized / 1000000.0f + BASE_LAT;
    }

    private double normalizeLon(int deNormalized) {
        // normalize the number
        return deNormalized / 1000000.0f + BASE_LON;
    }

    private int deNormalizeLat(double normalized) {
        // deNormalized the number
        return (int) ((normalized - BASE_LAT) * 1000000);
    }

    private int deNormalizeLon(double normalized) {
        // deNormalized the number
        return (int) ((normalized - BASE_LON) * 1000000);
    }

    /**
     * Example: 1000 is 16*62 + 8, which gives "G8", and -1000 gives "-G8".
     */
    private String encode(int number) {
        // Get the absolute value to work with a positive number,
        // and we'll add the - sign later *if* the original number
        // is negative.
        int num = number;
        String sign = "";
        if (num < 0) {
            num = -num;
            sign = "-";
        }

        // Convert to a string of 0-9, A-Z, a-z
        // using repeated mod/div using the BASE.
        // The digits of the final string will
        // be in the wrong order, but we will fix that later.
        StringBuilder sb = new StringBuilder();
        do {
            int digit = num % BASE;
            // The remainder is subtracted first, so the division is exact.
            num = (num - digit) / BASE;
            sb.append(encodeDigit(digit));
        } while (num > 0);

        // Add the sign if the input was negative,
        // and reverse the order of characters.
        return sb.append(sign).reverse().toString();
    }

    private int decode(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        int sign = 1;
        if (s.startsWith("-")) {
            sign = -1;
            s = s.substring(1);
        }

        // Iterate through the String and convert each digit/character
        // into an int then use the place value to figure out the magnitude
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            // Math.pow makes the sum a double; the compound += narrows it back to int.
            n += decodeChar(c) * Math.pow(BASE, s.length() - 1 - i);
        }
        return sign * n;
    }

    private String[] getParts(String latLon) {
        if (TextUtils.isEmpty(latLon)) {
            return null;
        }

        // split takes a regex, and "_" matches itself. Trailing empty parts are dropped, so "abc_"
        // gives one part and is rejected. "_abc" gives an empty first part, which decodes to 0.
        String[] splits = latLon.split(SEPARATOR);
        if (splits.length != 2) {
            return null;
        }

        return splits;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mShortString);
    }

    @Override
    public String toString() {
        return "{" + mShortString + " " + mLat + "," + mLon + "}";
    }
}
