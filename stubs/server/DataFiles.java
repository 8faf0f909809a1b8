// Stand-in for the app's own backend server (stubs/server): builds the files it hands out — the
// app's database file (dat1), the voice packages (dat2) and short WAV clips.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.CRC32;

final class DataFiles {
    private DataFiles() {}

    /**
     * An SQLite file with the app's own Room schema (created by RoomSchema through the app's
     * Database_Impl), the seed sections that name its tables, and user_version set, so Room opens
     * it with createFromFile without migrating. Needs sqlite-jdbc and the app classes.
     */
    static byte[] database(Store st) throws Exception {
        Path f = Files.createTempFile("rawanyol-db", ".dat");
        Files.delete(f);
        Driver driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
        try (Connection c = driver.connect("jdbc:sqlite:" + f, new Properties())) {
            int version = (Integer) Class.forName("server.RoomSchema")
                    .getDeclaredMethod("create", Connection.class).invoke(null, c);
            Set<String> tables = new HashSet<>();
            try (Statement s = c.createStatement();
                 ResultSet rs = s.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
                while (rs.next()) tables.add(rs.getString(1));
            }
            c.setAutoCommit(false);
            for (Map.Entry<String, List<Map<String, String>>> sec : st.seed.entrySet()) {
                if (!tables.contains(sec.getKey()) || sec.getValue().isEmpty()) continue;
                List<String> cols = new ArrayList<>(sec.getValue().get(0).keySet());
                String sql = "INSERT INTO `" + sec.getKey() + "` (`" + String.join("`, `", cols) + "`) VALUES ("
                        + "?, ".repeat(cols.size() - 1) + "?)";
                try (PreparedStatement ps = c.prepareStatement(sql)) {
                    for (Map<String, String> row : sec.getValue()) {
                        for (int k = 0; k < cols.size(); k++) {
                            String v = row.get(cols.get(k));
                            ps.setString(k + 1, v == null || v.isEmpty() ? null : v);
                        }
                        ps.executeUpdate();
                    }
                }
            }
            c.commit();
            c.setAutoCommit(true);
            try (Statement s = c.createStatement()) {
                s.execute("PRAGMA user_version = " + version);
            }
        }
        byte[] b = Files.readAllBytes(f);
        Files.delete(f);
        return b;
    }

    /** Count of rows the database file holds for one seed table. */
    static int rows(Store st, String table) { return st.seed(table).size(); }

    /**
     * A voice package in the layout tts/TtsTextIndex reads: a 65-char header, a 5-digit byte
     * offset of the audio, a 5-digit length of the index in chars, then "name\toffset\tlength"
     * rows separated by "/" and closed by a ":" row; the WAV clips follow. The clips are
     * placeholders: near-silent tones whose length follows the phrase.
     */
    static byte[] voicePackage(Store st, int voiceId) {
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        StringBuilder rows = new StringBuilder();
        for (Map<String, String> p : st.seed("phrases")) {
            byte[] clip = wav(p.get("name").length() * 90 + 150, 300 + 40 * voiceId);
            rows.append(p.get("name")).append('\t').append(audio.size()).append('\t').append(clip.length).append('/');
            audio.writeBytes(clip);
        }
        rows.append(':');
        String header = "105110321161041013211097109101321111023265010323835545348494859. ";
        int chars = header.length() + 10 + rows.length();
        String probe = header + "00000" + String.format("%05d", chars) + rows;
        int base = probe.getBytes(StandardCharsets.UTF_8).length;
        String index = header + String.format("%05d%05d", base, chars) + rows;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(index.getBytes(StandardCharsets.UTF_8));
        out.writeBytes(audio.toByteArray());
        return out.toByteArray();
    }

    /** Mono 8 kHz 8-bit WAV of the given length: a quiet tone at the given pitch. */
    static byte[] wav(int millis, int hz) {
        int n = Math.max(1, millis * 8);
        ByteArrayOutputStream b = new ByteArrayOutputStream(44 + n);
        b.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(b, 36 + n, 4);
        b.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
        b.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(b, n, 4);
        for (int k = 0; k < n; k++) b.write(128 + (int) (6 * Math.sin(2 * Math.PI * hz * k / 8000.0)));
        return b.toByteArray();
    }

    private static void le(ByteArrayOutputStream b, int v, int bytes) {
        for (int k = 0; k < bytes; k++) b.write((v >> (8 * k)) & 0xff);
    }

    static long crc32(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }
}
