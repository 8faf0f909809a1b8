/*
 * Base uploader for log records. upload parses each record's content string as a JSON object and
 * collects them in one array, then passes the array text to the subclass's a(String) and returns
 * that result. a(config) stores a config in the protected field for subclasses.
 */
package com.mobile.auth.v;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.utils.h_2;
import com.nirvana.tools.logger.model.ACMRecord;
import com.nirvana.tools.logger.upload.ACMUpload;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class a_2<T extends ACMRecord> implements ACMUpload<T> {

    protected com.mobile.auth.gatewayauth.b_2 a;

    public void a(com.mobile.auth.gatewayauth.b_2 config) {
        try {
            this.a = config;
        } catch (Throwable t) {
            try {
                com.mobile.auth.gatewayauth.a_2.a(t);
            } catch (Throwable t1) {
                com.mobile.auth.gatewayauth.a_2.a(t1);
            }
        }
    }

    @Override
    public boolean upload(List<T> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            // Records with null or empty content are skipped; content that is not a JSON object is
            // passed to h_2.c and skipped, so one bad record does not stop the batch.
            for (T t : list) {
                String content = t.getContent();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        jSONArray.put(new JSONObject(content));
                    } catch (Exception e) {
                        h_2.c(com.mobile.auth.gatewayauth.utils.c_2.b(e));
                    }
                }
            }
            // Called even when every record was skipped, in which case it receives "[]".
            return a(jSONArray.toString());
        } catch (Throwable th) {
            try {
                com.mobile.auth.gatewayauth.a_2.a(th);
                return false;
            } catch (Throwable th2) {
                com.mobile.auth.gatewayauth.a_2.a(th2);
                return false;
            }
        }
    }

    /**
     * Receives the array text, for example [{...},{...}], and its result is upload's result.
     */
    public abstract boolean a(String jsonArrayStr);
}
