/*
 * Writes Dict rows to UTF-8 tab-separated files when a request marker file is present.
 * tryExportDictIfRequested checks for two marker files in the app's internal files directory and
 * runs a subset export, a full export, or both. Each export fetches its rows from the DAO and
 * passes them to writeTsv, which uses escapeField to keep every record on one line with six
 * columns. A marker is deleted only after its file is written successfully.
 */
package app.data;

import android.content.Context;
import android.util.Log;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class DictExporter {
    private static final String TAG = "DictExport";
    private static final String FLAG_NAV = "export_nav_dict_request";
    private static final String FLAG_FULL = "export_full_dict_request";

    /**
     * Null becomes an empty field. Tabs, CR and LF become spaces so they cannot split columns or
     * lines; "a\tb" becomes "a b".
     */
    public static String escapeField(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\t", " ").replace("\r", " ").replace("\n", " ");
    }

    public static void writeTsv(List<Dict> rows, File out) throws Exception {
        // FileOutputStream without append truncates any existing file. Try-with-resources closes
        // the writer even if a write throws.
        try (FileOutputStream fos = new FileOutputStream(out);
                OutputStreamWriter w = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
            // Two lines starting with '#' precede the data, and each row follows as id, category,
            // type, zh, ug, kk.
            w.write("# id\tcategory\ttype\tzh\tug\tkk\n");
            w.write("# category: 0=GENERAL 1=PATHLINE 2=POI 3=NAV ; type: 0=WORD 1=PREFIX 2=SUFFIX 3=TRANS\n");
            for (Dict d : rows) {
                w.write(String.valueOf(d.id));
                w.write('\t');
                w.write(String.valueOf(d.category));
                w.write('\t');
                w.write(String.valueOf(d.type));
                w.write('\t');
                w.write(escapeField(d.zh));
                w.write('\t');
                w.write(escapeField(d.ug));
                w.write('\t');
                w.write(escapeField(d.kk));
                w.write('\n');
            }
            w.flush();
        }
    }

    /**
     * If a marker file exists under the app files dir, exports the dictionary to TSV
     * (in the external files dir when available) and deletes the marker.
     */
    public static void tryExportDictIfRequested(Context app, Database database) {
        if (app == null || database == null) {
            return;
        }
        File filesBase = app.getFilesDir();
        if (filesBase == null) {
            return;
        }
        File fNav = new File(filesBase, FLAG_NAV);
        File fFull = new File(filesBase, FLAG_FULL);
        if (!fNav.exists() && !fFull.exists()) {
            return;
        }

        File outDir = app.getExternalFilesDir(null);
        // Falls back to the internal files directory when external storage is unavailable.
        File dir = outDir != null ? outDir : filesBase;
        try {
            if (fNav.exists()) {
                List<Dict> rows = database.dictDao().listNavRelatedForExport();
                File out = new File(dir, "export_nav_subset.tsv");
                writeTsv(rows, out);
                // The marker is removed only after writeTsv succeeds. After a failed write it
                // stays, and the next call retries.
                if (!fNav.delete()) {
                    Log.w(TAG, "Could not delete flag " + FLAG_NAV);
                }
                Log.i(TAG, "Exported " + rows.size() + " rows to " + out.getAbsolutePath());
            }
            // Runs after the subset export in the same call. Because both share one try block, a
            // subset failure skips this export too.
            if (fFull.exists()) {
                List<Dict> rows = database.dictDao().findAll();
                File out = new File(dir, "export_full_dict.tsv");
                writeTsv(rows, out);
                if (!fFull.delete()) {
                    Log.w(TAG, "Could not delete flag " + FLAG_FULL);
                }
                Log.i(TAG, "Exported full dict " + rows.size() + " rows to " + out.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(TAG, "export failed: " + e.getMessage(), e);
        }
    }
}
