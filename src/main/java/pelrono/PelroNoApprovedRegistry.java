/*
 * Keeps an in-memory map from zh text to approved entries, plus the bundle revision. The map is
 * filled either by parsing a fresh server response, which is then persisted through
 * PelroNoStorage, or by re-reading the saved file. Both loaders parse with BundleParser, skip null
 * entries and null zh keys, and swap in a new map rather than editing the old one. A
 * lookupApproved reader therefore sees either the whole old map or the whole new one. Both loaders
 * are synchronized; lookups are not.
 */
package pelrono;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge2.BundleParser;

import app.core.AppLog;

/**
 * Holds server-approved pelroNo entries keyed by their zh text, loaded from a server response or from disk.
 */
public final class PelroNoApprovedRegistry {
    
    
    /**
     * Replaced wholesale and not edited after assignment; volatile makes each new reference
     * visible to other threads. When two entries share a zh key, the later one in the list wins.
     */
    public static volatile Map<String, PelroNoBundle.BundleEntry> approvedByKey = new HashMap<>();
    public static volatile long revision = 0L;
    
    /**
     * A null context, blank json, or a bundle with revision 0 or less returns false before
     * anything in memory or on disk changes.
     */
    public static synchronized boolean applyJsonResponse(Context context, String json) {
        if (context == null || json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            PelroNoBundle bundle = BundleParser.parseBundle(json);
            if (bundle == null || bundle.revision <= 0) {
                AppLog.e("PelroNoApprovedSync", "bad bundle json");
                return false;
            }
            Map<String, PelroNoBundle.BundleEntry> map = new HashMap<>();
            List<PelroNoBundle.BundleEntry> entries = bundle.entries;
            if (entries != null) {
                for (PelroNoBundle.BundleEntry e : entries) {
                    if (e == null || e.zh == null) {
                        continue;
                    }
                    map.put(e.zh, e);
                }
            }
            // Memory is switched first, then the revision and the trimmed json are saved, so the
            // file and preference match the map just installed.
            approvedByKey = map;
            revision = bundle.revision;
            PelroNoStorage.setSavedRevision(context, bundle.revision);
            PelroNoStorage.writeBundleJson(context, json.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Approved entry for the given zh key, or null if none.
     */
    public static PelroNoBundle.BundleEntry lookupApproved(String lookupKey) {
        if (lookupKey == null) {
            return null;
        }
        // The key must equal an entry's zh text exactly.
        return approvedByKey.get(lookupKey);
    }
    
    /**
     * Errors never propagate. A missing, blank, invalid or unparseable file leaves an empty map
     * and the saved revision.
     */
    public static synchronized void reloadFromDisk(Context context) {
        if (context == null) {
            return;
        }
        String json = PelroNoStorage.readBundleJson(context);
        long storedRev = PelroNoStorage.getSavedRevision(context);
        // With no usable file the revision follows the saved one (0 once the file is gone), so the
        // next sync asks from that point.
        if (json == null || json.trim().isEmpty()) {
            approvedByKey = new HashMap<>();
            revision = storedRev;
            return;
        }
        try {
            // Parsed bundles that fail the revision check or throw fall back the same way as a
            // missing file.
            PelroNoBundle bundle = BundleParser.parseBundle(json);
            if (bundle == null || bundle.revision <= 0) {
                approvedByKey = new HashMap<>();
                revision = storedRev;
                return;
            }
            Map<String, PelroNoBundle.BundleEntry> map = new HashMap<>();
            List<PelroNoBundle.BundleEntry> entries = bundle.entries;
            if (entries != null) {
                for (PelroNoBundle.BundleEntry e : entries) {
                    if (e == null || e.zh == null) {
                        continue;
                    }
                    map.put(e.zh, e);
                }
            }
            approvedByKey = map;
            revision = bundle.revision;
        } catch (Exception e) {
            approvedByKey = new HashMap<>();
            revision = storedRev;
        }
    }
}
