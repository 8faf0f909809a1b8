/*
 * Builds a backtick-separated QR string of type, user id, device id and a time offset, ending in a
 * four-character signature taken from CryptoUtils.md5. parse accepts a string only if recomputing
 * the signature from its fields gives the same value.
 */
package com.jalroza.rawanyol.data;

import com.jalroza.rawanyol.util.CryptoUtils;

public class QrText {

    private static final String SEPARATOR = "`";
    private static final String SALT = "RY";
    private static final int BASE_TIMESTAMP = 1664709137;
    public Type type = Type.LINYE;
    public int rUserId;
    public int rDeviceId;
    public int timestamp;
    public String signature;

    public QrText(int rUserId, int rDeviceId, int timestamp) {
        this.rUserId = rUserId;
        this.rDeviceId = rDeviceId;
        // Stored as an offset from BASE_TIMESTAMP, so an input of 1664709237 is kept as 100.
        this.timestamp = timestamp - BASE_TIMESTAMP;
        signature = hash();
    }

    private String hash() {
        // substring(9, 13) of SALT plus the digest yields digest characters 7 to 10.
        return (SALT + CryptoUtils.md5(getRaw() + SALT)).substring(9, 13);
    }

    private String getRaw() {
        return type.name() + SEPARATOR + rUserId + SEPARATOR + rDeviceId + SEPARATOR + timestamp;
    }

    public String getEncQr() {
        return getRaw() + SEPARATOR + signature;
    }

    public int ago() {
        return (int) (System.currentTimeMillis() / 1000) - BASE_TIMESTAMP - timestamp;
    }

    public static QrText parse(String encQr) {
        String[] fields = encQr.split(SEPARATOR);
        if (fields.length != 5) {
            return null;
        }
        // BASE_TIMESTAMP is added back because the constructor subtracts it again.
        QrText qrText = new QrText(Util.parseInt(fields[1]), Util.parseInt(fields[2]), Util.parseInt(fields[3]) + BASE_TIMESTAMP);
        return fields[4].equals(qrText.signature) ? qrText : null;
    }

    public enum Type {
        LINYE
    }
}
