/*
 * Keeps a per-device identifier built from a creation time in seconds, the device model and a
 * random UUID, and stores it through Util as a two-line file. toString joins the three parts with
 * hyphens and reverses the whole string, and decryptStr undoes this. The hashCode field holds a
 * hash of that string plus the device brand, so isValid accepts only an identifier whose model and
 * brand match the running device. getUuid compares a supplied identifier with the stored one and
 * writes or generates one as needed.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Util;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class Uuid {
    public static final String TAG = "Uuid";
    /**
     * Offset subtracted from the creation time before it is written, and added back when it is
     * read.
     */
    private static final long TIME_BASE = 1571999015L;
    private static final String UUID_FILE = "info.dat";
    /**
     * Outcome of the last read or write; a new instance starts at NO_ERROR, and read relies on
     * that.
     */
    public Util.Error error = Util.Error.NO_ERROR;

    public long createTime;
    public String model;
    public String random;

    /**
     * Stored check value computed by hash(), separate from the hashCode() method; equals and
     * isValid compare it.
     */
    public int hashCode;

    public Uuid(){}
    public Uuid(long createTime, String model, String random) {
        this.createTime = createTime;
        // Hyphens in the model become spaces, so the model stays one segment when decryptStr
        // splits on hyphens.
        this.model = normalizeModel(model);
        this.random = random;
        hashCode = hash();
    }
    public static Uuid generate() {
        // Seconds, not milliseconds, to match decryptTime.
        long createTime = System.currentTimeMillis()/1000;
        String model = android.os.Build.MODEL;
        String random = UUID.randomUUID().toString();
        return new Uuid(createTime, model, random);
    }

    private static void logd(String method, Uuid id) {
        String s = "logd " + method;
        s += "\n";
        if(id == null)
            s += "null";
        else {
            s += id.createTime + "\n" + id.model + "\n" + id.random + "\n" + id.hashCode;
            s += "\n" + id.toString();
            s += "\nBuild.BRAND .MODEL: "+ android.os.Build.BRAND + " " + android.os.Build.MODEL;
            s += "\n" +(id.isValid() ? "is":"not") + " valid";
        }

        Util util = Util.getInstance(MapApplication.getStatic());
        util.log(TAG, s);
    }

    @Override
    public String toString() {
        // Reverses the whole string; for example a time difference of 123456789 and model "Pixel
        // 7" give "123-456-789-Pixel 7-<uuid>" written backwards.
        return new StringBuilder(cryptTimeToStr(createTime)).append("-").append(model).append("-").append(random).reverse().toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Uuid uuid = (Uuid) o;
        return hashCode == uuid.hashCode
                && createTime == uuid.createTime
                && model.equals(uuid.model)
                && random.equals(uuid.random)
                ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(createTime, model, random, hashCode);
    }

    private static String cryptTimeToStr(long time) {
        String s = String.valueOf(cryptTime(time));
        // Splits the time difference into three-digit groups from the left, so 123456789 becomes
        // "123-456-789"; fewer than six digits makes substring throw.
        return new StringBuilder(s.substring(0,3)).append("-").append(s.substring(3,6)).append("-").append(s.substring(6)).toString();
    }

    private boolean decryptStr(String s) {
        if(s == null)
            return false;

        // Reversing restores the forward order "time-time-time-model-random" before the string is
        // split.
        String[] ss = new StringBuilder(s).reverse().toString().split("\\-");

        // Needs three time groups, the model and at least two random segments; a standard UUID
        // adds five, giving nine in the usual case.
        if(ss.length > 5)
            try {
                // A non-numeric group throws here and falls through to return false, leaving every
                // field unchanged.
                long createTime = decryptTime(Long.valueOf(new StringBuilder(ss[0]).append(ss[1]).append(ss[2]).toString()));
                String model = ss[3];
                String sss[] = new String[ss.length - 4];
                System.arraycopy(ss, 4, sss, 0,  ss.length - 4);
                String random = TextUtils.join("-", sss);

                this.createTime = createTime;
                this.model = model;
                this.random = random;
                return true;
            }  catch (Exception e) {
            }
        return false;
    }

    private static long cryptTime(long time) {
        return time - TIME_BASE;
    }
    private static long decryptTime(long crypTime) {
        return crypTime + TIME_BASE;
    }

    /**
     * Uses the supplied identifier if it is valid, writing it when the stored one differs or is
     * missing. Otherwise it uses the stored one if that is valid. Failing both, it generates a new
     * identifier and writes it.
     */
    public static Uuid getUuid(Context context, Uuid uuid) {
        Uuid uuidRead = new Uuid().read(context);
        logd("local", uuidRead);
        if(uuidRead == null) {
            Util.Error error = Util.Error.DATA_FILE_NOT_FOUND;

        }
        if(uuid != null && uuid.isValid()) {
            // equals(null) is false, so a missing file also leads to a write.
            if (!uuid.equals(uuidRead)) {
                uuid.write(context);
            }
        } else if(uuidRead != null && uuidRead.isValid()){
            uuid = uuidRead;
        } else {
            uuid = Uuid.generate();
            uuid.write(context);
        }
        return uuid;
    }

    public Uuid read(Context context) {
        Util util = Util.getInstance(context);
        List<String> ss = util.readLines(UUID_FILE);
        if(ss == null)
            error = util.getError();

        // A file with fewer than two lines, or a first line that does not decode, is marked
        // DATA_FILE_INVALID.
        if(error == Util.Error.NO_ERROR)
            if(ss.size()>=2 && decryptStr(ss.get(0)))
                hashCode = Util.parseInt(ss.get(1));
            else
                error = Util.Error.DATA_FILE_INVALID;

        return error == Util.Error.NO_ERROR?this:null;
    }

    /**
     * Does not check the identifier against the device; callers use isValid for that.
     */
    public static Uuid from(String uuidStr, int uuidHashStr) {
        Uuid uuid = new Uuid();
        uuid.hashCode = uuidHashStr;
        if(!uuid.decryptStr(uuidStr))
            uuid = null;
        logd("from", uuid);
        return uuid;
    }

    public boolean isValid() {
        // TextUtils.equals treats two nulls as equal; a change in model or brand makes a stored
        // identifier invalid.
        return TextUtils.equals(model, normalizeModel(android.os.Build.MODEL)) && hash() == this.hashCode;
    }

    private int hash() {
        return (toString() + android.os.Build.BRAND).hashCode();
    }

    public boolean write(Context context) {
        // The order must match read: the string first, then the check value.
        String[] strs = new String[]{toString(), String.valueOf(hashCode)};
        Util util = Util.getInstance(context);
        boolean ret = util.write(UUID_FILE, strs);
        error = ret?Util.Error.NO_ERROR:util.getError();
        return ret;
    }

    private String normalizeModel(String model) {
        // Null or empty models come back unchanged.
        return (TextUtils.isEmpty(model)?model:model.replace('-',' '));
    }
}
