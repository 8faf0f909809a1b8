/*
 * Builds and checks a backtick-separated invite string. Its fields are the type, user id, device
 * id, a timestamp stored as seconds relative to time_base, and a four-character signature cut from
 * an MD5 digest of the first four fields. The constructor takes absolute seconds and signs at
 * once. parse recomputes the signature from the parsed fields and rejects a mismatch. It then
 * rebuilds the object by adding time_base back, so the constructor's subtraction restores the same
 * relative value.
 */
package app.data;

import com.jalroza.rawanyol.util.CryptoUtils;

public class QrInvite {

    public QrType type = QrType.LINYE;

    public int rUserId;
    public int rDeviceId;

    /**
     * 产生二维码时的时间戳 - time_base
     */
    public int timestamp;
    public String signature;

    public QrInvite(int userId, int deviceId, int timestamp) {
        this.rUserId = userId;
        this.rDeviceId = deviceId;
        // 时间戳设置为相对 time_base 的秒数
        this.timestamp = timestamp - time_base;
        this.signature = computeSignature();
    }

    public final String toPayload() {
        return type.name() + "`" +
                this.rUserId + "`" +
                this.rDeviceId + "`" +
                this.timestamp;
    }

    /**
     * 4 个字符的签名
     */
    public final String computeSignature() {
        String toSign = toPayload();
        String md5 = CryptoUtils.md5(toSign + "RY");
        md5 = "RY" + md5;
        // "RY" is two characters long, so indices 9 to 12 of the prefixed string are digest
        // characters 7 to 10.
        return md5.substring(9, 13);
    }

    public String getEncQr() {
        return toPayload() + "`" + signature;
    }

    /**
     * 基准时间（秒）
     */
    private static final int time_base = 1664709137;

    /**
     * Current epoch seconds minus time_base gives "now" on the same relative scale, and
     * subtracting the stored timestamp gives the seconds elapsed since creation.
     */
    public int ago() {
        int now = (int) (System.currentTimeMillis() / 1000);
        return now - time_base - this.timestamp;
    }

    /**
     * type`rUserId`rDeviceId`timestamp`signature
     */
    public static QrInvite parse(String qrContent) {
        if (qrContent == null) {
            return null;
        }
        // Exactly five fields are required, so a missing signature or an extra backtick returns
        // null. split drops trailing empty fields, so a trailing backtick also fails this check.
        String[] parts = qrContent.trim().split("`");
        if (parts.length != 5) {
            return null;
        }

        QrType qrType = null;
        try {
            qrType = QrType.valueOf(parts[0]);
        } catch (Exception e) {
            return null;
        }

        int rUserId, rDeviceId, timestamp;
        try {
            rUserId = Integer.parseInt(parts[1]);
            rDeviceId = Integer.parseInt(parts[2]);
            timestamp = Integer.parseInt(parts[3]);
        } catch (NumberFormatException e) {
            return null;
        }

        String signature = parts[4];
        String toSign = qrType.name() + "`" + rUserId + "`" + rDeviceId + "`" + timestamp;
        String md5 = CryptoUtils.md5(toSign + "RY");
        md5 = "RY" + md5;
        if (!md5.substring(9, 13).equals(signature)) {
            return null;
        }
        return new QrInvite(rUserId, rDeviceId, timestamp + time_base);
    }

    public enum QrType {
        LINYE;

        public static QrType[] allValues() {
            return new QrType[]{LINYE};
        }
    }
}
