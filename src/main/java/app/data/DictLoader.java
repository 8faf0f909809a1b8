/*
 * Reads a tab-separated asset line by line as UTF-8 and writes the parsed entries into the
 * database through the Dict DAO in fixed-size batches. Read and write failures are swallowed, so
 * the call never throws.
 */
package app.data;

import android.content.Context;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DictLoader {
    private static final String ASSET_NAME = "kk_nav_user_dict.tsv";

    public static void mergeFromAssets(final Context context, final Database db) {
        if (context == null || db == null) return;
        final ArrayList<Dict> dicts = new ArrayList<>();

        try (InputStream is = context.getAssets().open(ASSET_NAME); BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                final String s = line.trim();
                // Blank lines and lines starting with # are skipped. Every other line is passed to
                // AppUtils.lineToDict together with the list being filled.
                if (s.isEmpty() || s.startsWith("#")) continue;
                AppUtils.lineToDict(s, dicts);
            }
        } catch (final Exception ignored) {
            // ignore
            return;
        }

        // Reached only if the whole asset was read; any read failure returns above without writing
        // anything. Nothing is written when the list stays empty.
        if (dicts.isEmpty()) return;

        try {
            final DictDao dao = db.dictDao();
            final int batchSize = 120;
            for (int i = 0; i < dicts.size(); i += batchSize) {
                // Batches of 120: 250 entries go in as 0 to 120, 120 to 240 and 240 to 250. An
                // exception in one batch skips all later batches.
                final int end = Math.min(i + batchSize, dicts.size());
                dao.insertOrReplaceAll(dicts.subList(i, end));
            }
        } catch (final Exception ignored) {
            // ignore
        }
    }
}
