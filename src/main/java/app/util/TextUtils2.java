/*
 * Static text helpers: blank and null checks, printable-ASCII detection, two gzip-then-Base64
 * encoders, SHA-1 hex digests, lookups in a map or Android system properties with a default, and
 * stack trace capture. The encoding, hashing and property helpers catch any exception and return
 * an empty string, null or the default instead of throwing.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class TextUtils2 {
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Null, empty and all-whitespace strings count as blank by Character.isWhitespace, so " \t\n"
     * is blank and " a " is not.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int strLen = s.length();
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Two nulls are equal; a null and a non-null string are not.
     */
    public static boolean equalsNullSafe(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    public static boolean isPrintableAscii(String str) {
        // Uses the platform default charset and rejects bytes outside 32-126. A null str throws
        // NullPointerException.
        for (byte b : str.getBytes()) {
            // Java bytes are signed, so every byte of a multi-byte non-ASCII character is negative
            // and fails the b < 32 test.
            if (b < 32 || b >= Byte.MAX_VALUE) {
                return false;
            }
        }
        return true;
    }

    public static String gzipBase64(String str) {
        String out = "";
        // Null or whitespace-only input returns the empty string without being compressed.
        if (isBlank(str)) {
            return out;
        }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("utf-8"));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gOut = new GZIPOutputStream(baos);
            // The UTF-8 bytes are copied through the gzip stream in 1024-byte chunks until read
            // returns -1.
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf, 0, buf.length);
                if (len != -1) {
                    gOut.write(buf, 0, len);
                } else {
                    gOut.flush();
                    // Closing the gzip stream writes its trailer, so baos must be read only after
                    // this.
                    gOut.close();
                    byte[] gzipped = baos.toByteArray();
                    baos.flush();
                    baos.close();
                    in.close();
                    // NO_WRAP makes the result a single line with no newlines.
                    return new String(Base64.encode(gzipped, Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            // Any encoding or I/O failure gives the same empty string as blank input.
            return out;
        }
    }

    // Little-endian length of the input, followed by its gzip bytes, URL-safe Base64 encoded.
    public static String gzipBase64Prefixed(String param) {
        // A null param throws inside the try and ends as an empty string.
        try {
            // The prefix holds param.length(), the count of UTF-16 chars, so "hello" gives the
            // bytes 05 00 00 00.
            byte[] lengthPrefix = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(param.length()).array();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(param.length());
            OutputStream outputStream = new GZIPOutputStream(byteArrayOutputStream);
            outputStream.write(param.getBytes("UTF-8"));
            // Closing before toByteArray makes sure the gzip trailer is in the copied bytes.
            outputStream.close();
            byteArrayOutputStream.close();
            // The result is 4 bytes longer than the compressed data: the prefix goes at offset 0
            // and the compressed bytes from offset 4.
            byte[] prefixed = new byte[(byteArrayOutputStream.toByteArray().length + 4)];
            System.arraycopy(lengthPrefix, 0, prefixed, 0, 4);
            System.arraycopy(byteArrayOutputStream.toByteArray(), 0, prefixed, 4, byteArrayOutputStream.toByteArray().length);
            // Line wrapping stays on, so long output contains newlines.
            return Base64.encodeToString(prefixed, Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }

    public static String sha1Hex(String data) {
        try {
            // Blank input returns null, not a hash.
            if (isBlank(data)) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // For a negative Byte, %02x prints its unsigned value, so -1 becomes ff and the
                // 20-byte digest yields 40 lowercase hex characters.
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns def when the map is null or the key is missing or mapped to null.
     */
    public static String getMapValue(Map<String, String> p, String key, String def) {
        if (p == null) {
            return def;
        }
        String v = p.get(key);
        return v == null ? def : v;
    }

    public static String getSystemProperty(String name, String def) {
        try {
            // Calls android.os.SystemProperties.get(name, def) by reflection; if the class or
            // method cannot be reached or the call throws, def is returned.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class}).invoke(null, new Object[]{name, def});
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Captures the full printed trace, causes included, as one string; a null e throws
     * NullPointerException.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
