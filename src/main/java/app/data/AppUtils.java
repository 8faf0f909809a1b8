/*
 * Collects static helpers for parsing numbers and dates, formatting durations, distances and
 * masked phone numbers, plus instance methods that resolve the app's data directory and read,
 * write or append text files in it. The instance methods share the mutable mError field: checkDir
 * and checkFile set it and return null once it is not NO_ERROR, so log, write and readLines call
 * checkPermission, then checkFile, then judge success from mError. The nested ZhUgCodec fills its
 * character tables once in a static initializer; lineToDict uses them with a length-dependent
 * shift to turn stored dictionary fields into display text. ZhUgCodec also assembles asset, file
 * and package names from a fixed character table.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Dict;

import app.core.AppLog;
import app.core.LocaleManager;
import app.core.PermissionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class AppUtils {
    /**
     * Context used for directory lookups and the storage permission check.
     */
    Context mContext;
    /**
     * Error state shared by the instance methods; once it is anything but NO_ERROR, checkDir and
     * checkFile return null until checkPermission resets it.
     */
    ErrorCode mError = ErrorCode.NO_ERROR;

    public AppUtils(Context context) {
        this.mContext = context;
    }

    /**
     * The pack argument is passed as the resource type and the activity's own package is searched;
     * getIdentifier returns 0 when no such resource exists.
     */
    public static int getResId(Activity context, String pack, String name) {
        return context.getResources().getIdentifier(name, pack, context.getPackageName());
    }

    public static String toString(Object data) {
        return null == data ? null : data.toString();
    }

    /**
     * Returns null when the view's id has no resource entry, for example View.NO_ID or an id
     * generated at run time.
     */
    public static String getViewName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Each character is replaced on its own, so "\r\n" becomes two spaces; flatten collapses them
     * afterwards.
     */
    public static String stripLineBreaks(String text) {
        return text.replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Any run of whitespace, tabs included, becomes one space; leading and trailing whitespace is
     * not trimmed.
     */
    public static String collapseSpaces(String text) {
        return text.replaceAll("\\s+", " ");
    }

    /**
     * Returns null on any parse failure or bad pattern. A new formatter is made per call because
     * SimpleDateFormat is not thread-safe, and it is lenient by default, so out-of-range fields
     * roll over instead of failing.
     */
    public static Date parseDate(String text, String format) {
        Date date = null;
        try {
            date = new SimpleDateFormat(format).parse(text);
        } catch (Exception ignore) {
        }
        return date;
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Local time to the second, in the same pattern that timeLaterThan and parseVipUntil read
     * first.
     */
    public static String now() {
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range text, so a failure cannot be told
     * from a real zero; no trimming is done, so " 5" gives 0.
     */
    public static long parseLong(String text) {
        long num = 0;
        try {
            if (text != null && !text.isEmpty()) {
                num = Long.parseLong(text);
            }
        } catch (NumberFormatException ignore) {
        }
        return num;
    }

    /**
     * Returns 0 when the text is not a valid double; Double.parseDouble ignores leading and
     * trailing whitespace, so " 1.5 " gives 1.5.
     */
    public static double parseDouble(String text) {
        double num = 0;
        try {
            num = Double.parseDouble(text);
        } catch (NumberFormatException ignore) {
        }
        return num;
    }

    /**
     * Same rules as parseLong; "3000000000" overflows int and gives 0.
     */
    public static int parseInt(String text) {
        int num = 0;
        try {
            if (text != null && !text.isEmpty()) {
                num = Integer.parseInt(text);
            }
        } catch (NumberFormatException ignore) {
        }
        return num;
    }

    public static Date parseVipUntil(String vipUntil) {
        // accepts "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or a unix timestamp in seconds or milliseconds
        if (vipUntil == null || vipUntil.trim().isEmpty()) {
            return null;
        }
        // Trimming here means surrounding spaces do not make the numeric check below fail.
        vipUntil = vipUntil.trim();
        Date date = null;
        // parsing reads only the leading part of the text, anything after the seconds is ignored
        date = parseDate(vipUntil, "yyyy-MM-dd HH:mm:ss");
        if (null != date) {
            return date;
        }
        // A date-only string fails the full pattern and yields midnight local time here.
        date = parseDate(vipUntil, "yyyy-MM-dd");
        if (null != date) {
            return date;
        }
        // Digits only: a sign, decimal point or space falls through to null.
        if (vipUntil.matches("^[0-9]+$")) {
            try {
                // A digit string too long for a long throws here and ends in null.
                long ts = Long.parseLong(vipUntil);
                // Values above ten billion are read as milliseconds and cut to seconds, e.g.
                // 1700000000000 becomes 1700000000.
                if (ts > 10000000000L) {
                    ts = ts / 1000;
                }
                // Only seconds strictly between 1000000000 and 9999999999 are accepted, so a small
                // number such as 12345 gives null rather than a time near the epoch.
                if (ts > 1000000000 && ts < 9999999999L) {
                    return new Date(ts * 1000);
                }
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    /**
     * Both strings must parse with the full date-time pattern; if either fails the result is
     * false, so false does not imply earlier or equal.
     */
    public static boolean timeLaterThan(String time, String other) {
        Date date1 = AppUtils.parseDate(time, "yyyy-MM-dd HH:mm:ss");
        Date date2 = AppUtils.parseDate(other, "yyyy-MM-dd HH:mm:ss");
        return date1 != null && date2 != null && date1.compareTo(date2) > 0;
    }

    /**
     * Left-pads with zeros and never truncates: pad(7, 2) gives "07", pad(123, 2) gives "123".
     */
    public static String pad(int num, int length) {
        String numStr = String.valueOf(num);
        while (numStr.length() < length) {
            numStr = '0' + numStr;
        }
        return numStr;
    }

    /**
     * Formats a duration in seconds with unit words from LocaleManager. For example 90061 s is
     * over a day: days 1, hours 25 - 24 = 1, minutes 61 / 60 = 1, giving "1" + days word +
     * "01:01".
     */
    public static String getTimeText(Context context, int time) {
        // Kept only when time is 0 or negative, because every positive value is overwritten by a
        // branch below.
        String timeText = time + LocaleManager.getUgString(R.string.second);
        // Boundaries are strict: exactly 86400 s falls to the hour branch and shows "24:00" with
        // the hour word.
        if (time > 24 * 3600) {
            int days = time / 3600 / 24;
            int hours = time / 3600 - days * 24;
            int minutes = time % 3600 / 60;
            timeText = days + LocaleManager.getUgString(R.string.days) + pad(hours, 2) + ':' + pad(minutes, 2);
        } else if (time > 3600) {
            int hours = time / 3600;
            int minutes = time % 3600 / 60;
            timeText = pad(hours, 2) + ':' + pad(minutes, 2) + LocaleManager.getUgString(R.string.hour);
        } else {
            // Rounds to the nearest half minute: 100 s is 1.67 min, doubled 3.33 rounds to 3,
            // halved gives 1.5, shown as "1.5"; exactly 3600 s lands here as "60".
            double minutes = time / 60.0;
            if (minutes > 0) {
                minutes = Math.round(minutes * 2) / 2.0;
                timeText = num(minutes) + LocaleManager.getUgString(R.string.minute);
            }
        }
        return timeText;
    }

    /**
     * Drops a trailing ".0" from whole values: 2.0 gives "2", 2.5 gives "2.5".
     */
    public static String num(double num) {
        int i = (int) num;
        double d = i / 1.0F;
        if (num - d == 0) {
            return String.valueOf(i);
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * Rounds by scale: up to 1000 m to the nearest 10 m, up to 10 km to one decimal, up to 1000 km
     * to whole km, beyond that to the nearest 10 km. E.g. 456 m gives 45.6 rounded to 46, so
     * "460m"; 1234 m gives 12.34 rounded to 12, so "1.2km".
     */
    public static String getDistanceText(double meter) {
        String distText;
        double num;
        long l;
        // Exactly 1000 m stays in this unit and prints "1000m".
        if (meter > 1000) {
            double kilo = meter / 1000;
            if (kilo > 1000) {
                l = Math.round(kilo / 10);
                num = l * 10;
            } else {
                if (kilo > 10) {
                    l = Math.round(kilo);
                    num = l;
                } else {
                    num = Math.round(kilo * 10) / 10.0;
                }
            }
            distText = "km";
        } else {
            l = Math.round(meter / 10);
            num = l * 10;
            distText = "m";
        }
        return num(num) + distText;
    }

    /**
     * Each element is unboxed, so every entry must be non-null or a NullPointerException is
     * thrown.
     */
    public static int[] integersToInt(Integer[] integers) {
        int[] ints = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            ints[i] = integers[i];
        }
        return ints;
    }

    public static int[] listToInts(List<Integer> list) {
        return AppUtils.integersToInt(list.toArray(new Integer[list.size()]));
    }

    /**
     * Reading through CheckedInputStream updates the CRC32 as a side effect; the buffer contents
     * are discarded. Any error returns 0, which callers cannot tell apart from a file whose
     * checksum is 0.
     */
    public static long checksumCrc32(File file) {
        CRC32 crc = new CRC32();
        InputStream stream = null;
        try {
            stream = new CheckedInputStream(new FileInputStream(file), crc);
            byte[] buffer = new byte[128];
            // read returns -1 only at end of file; with a non-empty buffer it never returns 0, so
            // the loop ends.
            while (stream.read(buffer) >= 0) {
            }
            return crc.getValue();
        } catch (Exception e) {
            return 0;
        } finally {
            // Runs on both the return and the error path so the file handle is always released.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Returns the directory even when it could not be created or is a plain file, so callers must
     * check getError and not only for null. Null comes back only when an error was already
     * recorded or both lookups return null.
     */
    public File checkDir() {
        if (mError != ErrorCode.NO_ERROR) {
            return null;
        }
        // prefer the external app files dir, fall back to the internal one
        File dir = mContext.getExternalFilesDir(null);
        if (null == dir) {
            dir = mContext.getFilesDir();
        }
        if (null != dir && !dir.exists()) {
            // mkdirs returns false when the directory could not be created.
            if (!dir.mkdirs()) {
                mError = ErrorCode.DATA_DIR_NOT_FOUND;
            }
        } else if (null != dir && dir.isFile()) {
            mError = ErrorCode.DATA_DIR_INVALID;
        }
        return dir;
    }

    /**
     * A missing file still yields its File object with DATA_FILE_NOT_FOUND set, so writers can
     * clear that code and create the file while readers treat it as failure.
     */
    public File checkFile(String filename) {
        File dir = checkDir();
        if (mError != ErrorCode.NO_ERROR) {
            return null;
        }
        File file = new File(dir, filename);
        if (!file.isFile()) {
            mError = ErrorCode.DATA_FILE_NOT_FOUND;
        }
        return file;
    }

    /**
     * Values held in mError; log, write and readLines report success only for NO_ERROR.
     */
    public enum ErrorCode {
        NO_ERROR,
        NO_PERMISSION,
        DATA_DIR_NOT_FOUND,
        DATA_DIR_INVALID,
        DATA_FILE_NOT_FOUND,
        DATA_FILE_INVALID,
        DATA_FILE_SIZE_MISMATCH,
        DATA_FILE_NOT_READY;

        /**
         * Returns the constants in declaration order, the same as values().
         */
        public static ErrorCode[] all() {
            return new ErrorCode[]{
                    NO_ERROR,
                    NO_PERMISSION,
                    DATA_DIR_NOT_FOUND,
                    DATA_DIR_INVALID,
                    DATA_FILE_NOT_FOUND,
                    DATA_FILE_INVALID,
                    DATA_FILE_SIZE_MISMATCH,
                    DATA_FILE_NOT_READY
            };
        }
    }

    /**
     * Returns this for chaining, e.g. getInstance(context).checkPermission(). It leaves mError at
     * NO_ERROR, which also clears any error from earlier calls on this instance.
     */
    public AppUtils checkPermission() {
        if (!PermissionHelper.isStorageGranted(mContext)) {
            this.mError = ErrorCode.NO_PERMISSION;
        }
        this.mError = ErrorCode.NO_ERROR;
        return this;
    }

    /**
     * Read after write or log returns false, or readLines returns null, to learn why.
     */
    public ErrorCode getError() {
        return this.mError;
    }


    /**
     * Appends one line, time then " [tag]" then the message with no space between, to
     * northwind.log in the data directory.
     */
    public boolean log(String tag, String message) {
        this.checkPermission();
        File file = this.checkFile("northwind.log");
        if (file == null) {
            return false;
        }
        // A missing log file is not an error here; append mode creates it on first use.
        if (this.mError == ErrorCode.DATA_FILE_NOT_FOUND) {
            this.mError = ErrorCode.NO_ERROR;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(now() + " [" + tag + "]" + message + "\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            this.mError = ErrorCode.DATA_FILE_INVALID;
        }
        return this.mError == ErrorCode.NO_ERROR;
    }

    /**
     * Overwrites the file, writing each element followed by "\n"; a null element writes "null" and
     * an empty array leaves the file empty. A missing file is created.
     */
    public boolean write(String filename, String[] content) {
        this.checkPermission();
        File file = this.checkFile(filename);
        if (file == null) {
            return false;
        }
        if (mError == ErrorCode.DATA_FILE_NOT_FOUND) {
            mError = ErrorCode.NO_ERROR;
        }
        try (FileWriter writer = new FileWriter(file)) {
            for (int i = 0; i < content.length; i++) {
                writer.write(content[i] + "\n");
            }
            writer.flush();
            writer.close();
        } catch (IOException e) {
            mError = ErrorCode.DATA_FILE_INVALID;
        }
        return mError == ErrorCode.NO_ERROR;
    }

    /**
     * Returns null on any failure, a missing file included, and an empty list for an empty file.
     * readLine strips line terminators, and FileReader decodes with the platform default charset.
     */
    public List<String> readLines(String filename) {
        this.checkPermission();
        File file = this.checkFile(filename);
        if (mError != ErrorCode.NO_ERROR) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            this.mError = ErrorCode.DATA_FILE_INVALID;
            return null;
        }
        return lines;
    }

    public enum SearchMode {
        WORD,
        PREFIX,
        SUFFIX,
        TRANS;

        public static SearchMode[] all() {
            return new SearchMode[]{
                    WORD,
                    PREFIX,
                    SUFFIX,
                    TRANS,
            };
        }
    }

    /**
     * Assembled at run time by buildQmCode from table characters and the two given letters.
     */
    public static String getQmCode() {
        return ZhUgCodec.buildQmCode('c', 'e');
    }

    /**
     * Asset name for an area number; prepareBrdFile uses area 3 and prepareQmFile area 4.
     */
    public static String getAssetPath(int area) {
        return ZhUgCodec.buildAssetName(area);
    }

    /**
     * Target file name in the data directory, built from a fixed prefix, a marker and getApKey.
     */
    public static String getBrdName() {
        return "rawanyol" + "wx" + getApKey();
    }

    public static String getQmName() {
        return "rawanyol" + "qm" + getApKey();
    }

    public static String getApKey() {
        return ZhUgCodec.buildKeyName("k");
    }

    /**
     * Deletes the copied file only when a package named getPkgPrefix() + "android.maps" is
     * installed and the file exists; the directory comes from this instance's context, the package
     * check from the given one.
     */
    public void cleanBrd(Context context) {
        File file = new File(this.checkDir(), getBrdName());
        String pkg = getPkgPrefix() + "android.maps";
        if (app.core.AppUtils.isPackageExists(context, pkg) && file.exists()) {
            file.delete();
        }
    }

    /**
     * Copies asset area 3 into the data directory under getBrdName() and returns the target;
     * checkDir runs on a fresh instance.
     */
    public static File prepareBrdFile(Activity activity) {
        File brdFile = new File(AppUtils.getInstance(activity).checkDir(), AppUtils.getBrdName());
        app.core.AppUtils.copyrFromAssets(activity, getAssetPath(3), brdFile);
        return brdFile;
    }

    public static File prepareQmFile(Activity activity) {
        File qmFile = new File(AppUtils.getInstance(activity).checkDir(), AppUtils.getQmName());
        app.core.AppUtils.copyrFromAssets(activity, getAssetPath(4), qmFile);
        return qmFile;
    }

    /**
     * Copies the named asset into the internal files directory, deleting any earlier copy first,
     * and returns its path. Errors from copying or closing are logged under the shown tag and not
     * rethrown.
     */
    public String getCustomStyleFilePath(Context context, String customStyleFilName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String parentPath = null;
        String customStyleFilePath = null;
        try {
            inputStream = context.getAssets().open(customStyleFilName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            parentPath = context.getFilesDir().getAbsolutePath();
            File customStyleFile = new File(parentPath + "/" + customStyleFilName);
            if (customStyleFile.exists()) {
                customStyleFile.delete();
            }
            customStyleFile.createNewFile();
            outputStream = new FileOutputStream(customStyleFile);
            outputStream.write(buffer);
        } catch (IOException e) {
            AppLog.e("CustomMapDemo", "Copy custom style file failed\n" + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                AppLog.e("CustomMapDemo", "Close stream failed\n" + e.getMessage());
            }
        }
        customStyleFilePath = parentPath + "/" + customStyleFilName;
        return customStyleFilePath;
    }

    /**
     * Prefix assembled from table characters; cleanBrd appends a fixed suffix to it.
     */
    public static String getPkgPrefix() {
        return "c" + ZhUgCodec.buildGroupName("g");
    }

    /**
     * A new instance per call, so error state is never shared between callers.
     */
    public static AppUtils getInstance(Context context) {
        return new AppUtils(context);
    }

    /**
     * E.g. digit 4: minimum 1000, bound 8999, nextInt gives 0 to 8998, so the result is 1000 to
     * 9998. digit must be at least 1: for 0 the bound is -1 and nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandom(int digit) {
        int minRandom = (int) Math.pow(10, digit - 1);
        int maxRandom = (int) Math.pow(10, digit - 1) * 9 - 1;
        return minRandom + new Random().nextInt(maxRandom);
    }

    /**
     * Null or empty text is returned as is; otherwise "a\r\n  b" becomes "a    b" and then "a b".
     */
    public static String flatten(String text) {
        String group = text;
        if (!TextUtils.isEmpty(group)) {
            group = AppUtils.collapseSpaces(AppUtils.stripLineBreaks(text));
        }
        return group;
    }

    public static void lineToDict(String line, ArrayList<Dict> dicts) {
        // fields: id, category, type, zh, ug and an optional kk; vertical tabs stand for line breaks
        Dict dict = new Dict();
        // Vertical tabs are turned back into newlines before splitting; limit -1 keeps trailing
        // empty fields, so an empty sixth field still counts.
        String[] parts = line.replaceAll(ZhUgCodec.getVerticalTab(), "\n").split(ZhUgCodec.getFieldSeparator(), -1);
        // Lines with fewer than five fields are skipped and dicts is left unchanged.
        if (parts.length < 5) {
            return;
        }
        dict.id = AppUtils.parseInt(parts[0]);
        dict.category = AppUtils.parseInt(parts[1]);
        dict.type = AppUtils.parseInt(parts[2]);
        // The zh field is shifted by getZh while ug and kk go through getUg's substitution tables.
        dict.zh = ZhUgCodec.getZh(parts[3]);
        dict.ug = ZhUgCodec.getUg(parts[4]);
        // A missing or empty sixth field becomes null, which getUg returns unchanged.
        String ugk = parts.length >= 6 && null != parts[5] && !parts[5].isEmpty() ? parts[5] : null;
        dict.kk = ZhUgCodec.getUg(ugk);
        dicts.add(dict);
    }

    public enum PoiKind {
        GENERAL, PATHLINE, POI, NAV;

        public static PoiKind[] all() {
            return new PoiKind[]{
                    GENERAL,
                    PATHLINE,
                    POI,
                    NAV,
            };
        }
    }

    /**
     * Replaces indexes 3 to 6 with four asterisks when the text is longer than 7, e.g.
     * "12345678901" becomes "123****8901"; shorter text is returned as is, and null yields "null".
     */
    public static String maskTel(String phone) {
        StringBuilder builder = new StringBuilder();
        builder.append(phone);
        if (builder.length() > 7) {
            builder.replace(3, 7, "****");
        }
        return builder.toString();
    }

    /**
     * Converts stored dictionary text into display text and assembles names from a fixed character
     * table. The four public maps are filled once by the static initializer and read directly by
     * getUg, so changing them changes every later result.
     */
    public static final class ZhUgCodec {
        /**
         * Serves both as text-length cut-offs in getUg and getZh and as shift amounts in getZh and
         * the initializer; editing any entry changes every converted string.
         */
        public static int[] thresholds = new int[]{3, 4, 7, 15, 19, 25, 33, 35, 40, 63, 999 + 1};
        public static HashMap<Integer, Integer> ugMapShort = new HashMap<>();
        public static HashMap<Integer, Integer> ugMapMedium = new HashMap<>();
        public static HashMap<Integer, Integer> ugMapLong = new HashMap<>();
        public static HashMap<Integer, Integer> ugMapLongest = new HashMap<>();

        /**
         * Parallel to each key array: index i pairs this value, plus the initializer's offset,
         * with key i of every table, so all five arrays must keep the same length (33).
         */
        private static int[] ugIntegerBase = new int[]{
                227, 173, 274, 300, 175, 143, 150, 309, 304, 235,
                169, 168, 167, 174, 314, 140, 148, 152, 291, 170,
                171, 141, 301, 159, 153, 151, 139, 253, 166, 276,
                147, 145, 299
        };
        private static int[] ugShortKeys = new int[]{
                9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
                19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
                29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
                39, 40, 41
        };
        /**
         * Each key array holds the same set, 9 to 41, in a different order, so each table maps the
         * same targets from different source characters.
         */
        private static int[] ugMediumKeys = new int[]{
                26, 27, 28, 29, 30, 31, 32, 33, 34, 35,
                36, 37, 38, 39, 40, 41, 9, 10, 11, 12,
                13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
                23, 24, 25
        };
        private static int[] ugLongKeys = new int[]{
                16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
                26, 27, 28, 29, 30, 31, 32, 33, 34, 35,
                36, 37, 38, 39, 40, 41, 9, 10, 11, 12,
                13, 14, 15
        };
        private static int[] ugLongestKeys = new int[]{
                32, 33, 34, 35, 36, 37, 38, 39, 26, 27,
                28, 29, 30, 31, 40, 41, 9, 10, 11, 12,
                13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
                23, 24, 25
        };

        // builds the four character substitution tables used by getUg, chosen by text length
        static {
            // Both offsets derive from thresholds, so editing that array moves every key and every
            // target.
            int basic = thresholds[10] + thresholds[8] * 10 + thresholds[7];
            int org = thresholds[8] * 5;
            for (int i = 0; i < ugIntegerBase.length; i++) {
                int codepoint = ugIntegerBase[i] + basic;
                ugMapShort.put(org + ugShortKeys[i], codepoint);
                ugMapMedium.put(org + ugMediumKeys[i], codepoint);
                ugMapLong.put(org + ugLongKeys[i], codepoint);
                ugMapLongest.put(org + ugLongestKeys[i], codepoint);
            }
        }

        /**
         * Returns the one character at index in a fixed table; an index outside it makes substring
         * throw.
         */
        public static String pick(int index) {
            return "arRdt.QlwnD\t Yo012Aphsm".substring(index, index + 1);
        }

        public static String buildKeyName(String suffix) {
            return pick(5) + pick(0) + pick(19) + suffix;
        }

        /**
         * Builds root, then the area number only when it is positive, then pick(5), then root
         * again; 0 or a negative area omits the number.
         */
        public static String buildAssetName(int areaCode) {
            String root = pick(3) + pick(0) + pick(4);
            StringBuilder name = new StringBuilder(root);
            if (areaCode > 0) {
                name.append(areaCode);
            }
            return name.append(pick(5)).append(root).toString();
        }

        /**
         * Chooses a table by length against thresholds[4], [5] and [6], then replaces every key
         * character with its mapped one. Null or empty input is returned unchanged.
         */
        public static String getUg(String zh) {
            if (TextUtils.isEmpty(zh)) {
                return zh;
            }
            int length = zh.length();
            HashMap<Integer, Integer> ugMap;
            if (length < thresholds[4]) {
                ugMap = ugMapShort;
            } else if (length < thresholds[5]) {
                ugMap = ugMapMedium;
            } else if (length < thresholds[6]) {
                ugMap = ugMapLong;
            } else {
                ugMap = ugMapLongest;
            }
            // Each entry runs over the whole string in HashMap iteration order, so a produced
            // character that is also a key would be replaced again.
            for (HashMap.Entry<Integer, Integer> entry : ugMap.entrySet()) {
                zh = zh.replace((char) entry.getKey().intValue(), (char) entry.getValue().intValue());
            }
            return zh;
        }

        // shifts code points down by an offset that depends on the text length
        public static String getZh(String zh) {
            if (TextUtils.isEmpty(zh)) {
                return zh;
            }
            int length = zh.length();
            int yi;
            // Length buckets are below thresholds[0], exactly [0], exactly [1], below [2], and the
            // rest; each picks a different thresholds entry as the shift yi.
            if (length < thresholds[0]) {
                yi = thresholds[6];
            } else if (length == thresholds[0]) {
                yi = thresholds[8];
            } else if (length == thresholds[1]) {
                yi = thresholds[5];
            } else if (length < thresholds[2]) {
                yi = thresholds[3];
            } else {
                yi = thresholds[4];
            }
            StringBuilder builder = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                int codepoint = zh.codePointAt(i);
                // Code points at or below yi pass through unchanged, so the shift never gives a
                // negative value.
                if (codepoint > yi) {
                    codepoint = codepoint - yi;
                }
                builder.append((char) codepoint);
            }
            return builder.toString();
        }

        /**
         * Assembled from table characters around the suffix and a literal 'u'.
         */
        public static String buildGroupName(String suffix) {
            return pick(14) + pick(22) + pick(5) + pick(21) + pick(14) + suffix + pick(14) + 'u' + pick(5) + pick(22) + pick(0) + pick(19) + pick(5);
        }

        public static String buildQmCode(char languageCode, char localeCode) {
            return languageCode + pick(14) + pick(22) + pick(5) + pick(4) + localeCode + pick(9) + languageCode + localeCode + pick(9) + pick(4) + pick(5) + pick(22) + pick(0) + pick(19);
        }

        /**
         * The character lineToDict splits each line on.
         */
        public static String getFieldSeparator() {
            return pick(11);
        }

        /**
         * lineToDict turns each of these into a newline before splitting.
         */
        public static String getVerticalTab() {
            return String.valueOf((char) 0x0b);
        }
    }
}
