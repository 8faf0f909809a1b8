// Stand-in for SQLCipher's database class: only the passphrase helper the app calls. There is no
// encryption here (see SupportFactory).
package net.sqlcipher.database;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SQLiteDatabase {
    /** The passphrase as UTF-8 bytes. */
    public static byte[] getBytes(char[] data) {
        ByteBuffer buf = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data));
        return Arrays.copyOf(buf.array(), buf.limit());
    }
}
