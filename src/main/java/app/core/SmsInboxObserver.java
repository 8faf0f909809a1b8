package app.core;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.database.ContentObserver;

import app.translate.PatternIndex;

/**
 * Watches the SMS inbox; when a new message arrives, reads the newest body, takes the code that
 * the pattern's first group holds, and sends it to the handler as message 13 (obj: the code).
 */
public class SmsInboxObserver extends ContentObserver {
    public static final int MSG_CODE = 13;
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private final Activity activity;
    private final Handler handler;
    private final PatternIndex pattern;

    public SmsInboxObserver(Activity activity, Handler handler, PatternIndex pattern) {
        super(handler);
        this.activity = activity;
        this.handler = handler;
        this.pattern = pattern;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (activity == null || handler == null || pattern == null) return;
        // content://sms/raw changes before the message is stored; only the stored inbox row counts.
        if (uri != null && uri.toString().equals("content://sms/raw")) return;
        try (Cursor cursor = activity.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc")) {
            if (cursor == null || !cursor.moveToFirst()) return;
            String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
            pattern.match(body, groups -> {
                if (groups.length > 0 && groups[0] != null) {
                    Message.obtain(handler, MSG_CODE, groups[0]).sendToTarget();
                }
            });
        } catch (RuntimeException e) {
            // No READ_SMS permission or no SMS provider: the user types the code.
        }
    }
}
