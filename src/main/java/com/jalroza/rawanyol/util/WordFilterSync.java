/*
 * Keeps the word lists in WordFilter current by fetching them from a remote endpoint, and sends
 * single-word add and remove requests to the same endpoint. Each network call runs in its own
 * AsyncTask: doInBackground does the HTTP exchange and returns whether the server reported
 * success, and onPostExecute only logs the outcome. A successful fetch hands both lists to
 * WordFilter.updateFromServer, which replaces and saves them, then records the sync time so
 * syncFromServer skips further fetches for a day; forceSyncFromServer ignores that limit. Add and
 * remove requests leave the local sets unchanged until the next fetch.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.jalroza.rawanyol.MapApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 词汇过滤同步管理类
 * 用于从服务器同步更新限制词汇
 */
public class WordFilterSync {

    private static final String TAG = "WordFilterSync";
    /**
     * A separate preference file from WordFilter's; it holds only the time of the last successful
     * fetch.
     */
    private static final String PREFS_NAME = "word_filter_sync_prefs";
    private static final String KEY_LAST_SYNC = "last_sync";
    /**
     * Each request appends an action query parameter to this base address.
     */
    private static final String SERVER_URL = app.http.ApiUrls.local("https://server.example/rawanyol-2020-server/api_word_filter");

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the int product fits without overflow before
     * widening to long.
     */
    private static final long SYNC_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * 执行同步操作
     */
    public static void syncFromServer() {
        // Without an application context the sync time cannot be read, so nothing is fetched.
        Context context = MapApplication.getStatic();
        if (context == null) {
            Log.w(TAG, "Context is null, cannot sync");
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing stamp reads as 0, so the difference is huge and the first call always fetches.
        // For example, a sync 90 minutes ago gives 5,400,000 ms, which is below 86,400,000, so the
        // method logs 90 minutes and returns.
        long lastSync = prefs.getLong(KEY_LAST_SYNC, 0);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastSync < SYNC_INTERVAL) {
            Log.i(TAG, "Sync not needed, last sync was " + (currentTime - lastSync) / 1000 / 60 + " minutes ago");
            return;
        }

        // The stamp is written only after a successful fetch, so a failed attempt is retried on
        // the next call.
        new SyncTask().execute();
    }

    /**
     * 强制执行同步操作
     */
    public static void forceSyncFromServer() {
        // Skips the interval check entirely; each fetch that succeeds replaces the lists and
        // refreshes the stamp.
        new SyncTask().execute();
    }

    /**
     * 向服务器添加新的限制词汇
     * 
     * @param word 词汇
     * @param type 类型
     */
    public static void addWordToServer(String word, String type) {
        // The task reads params[0] and params[1], so both arguments are needed; the local sets are
        // not changed.
        new AddWordTask().execute(word, type);
    }

    /**
     * 从服务器删除限制词汇
     * 
     * @param word 词汇
     */
    public static void removeWordFromServer(String word) {
        new RemoveWordTask().execute(word);
    }

    /**
     * 异步同步任务
     */
    private static class SyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                URL url = new URL(SERVER_URL + "?action=get_words");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);


                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    // The body is read only on HTTP 200; lines are joined without their line
                    // breaks, which JSON parsing does not need.
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // When success is true, both arrays must be present. getJSONArray throws for a
                    // missing key, which the catch turns into a false result with nothing updated.
                    if (jsonResponse.getBoolean("success")) {

                        JSONArray restrictedWordsArray = jsonResponse.getJSONArray("restricted_words");
                        JSONArray searchRestrictedWordsArray = jsonResponse.getJSONArray("search_restricted_words");

                        List<String> restrictedWords = new ArrayList<>();
                        List<String> searchRestrictedWords = new ArrayList<>();

                        for (int i = 0; i < restrictedWordsArray.length(); i++) {
                            restrictedWords.add(restrictedWordsArray.getString(i));
                        }

                        for (int i = 0; i < searchRestrictedWordsArray.length(); i++) {
                            searchRestrictedWords.add(searchRestrictedWordsArray.getString(i));
                        }

                        // Both arrays are non-null here, so both sets are replaced; an empty
                        // server array empties the matching set.
                        WordFilter.updateFromServer(
                                restrictedWords.toArray(new String[0]),
                                searchRestrictedWords.toArray(new String[0]));

                        // Stamped only after the update, so a failure anywhere above keeps the old
                        // stamp and the next syncFromServer call tries again.
                        Context context = MapApplication.getStatic();
                        if (context != null) {
                            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            prefs.edit().putLong(KEY_LAST_SYNC, System.currentTimeMillis()).apply();
                        }

                        Log.i(TAG, "Successfully synced " + restrictedWords.size() + " restricted words and " +
                                searchRestrictedWords.size() + " search restricted words");
                        return true;
                    }
                }
                // Reached both for a non-200 code and for a 200 reply whose success flag is false,
                // so the logged code can be 200.
                Log.e(TAG, "Server response error: " + responseCode);

            } catch (Exception e) {
                Log.e(TAG, "Sync failed: " + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread with the value from doInBackground and only logs; callers
            // receive no notification.
            if (success) {
                Log.i(TAG, "Word filter sync completed successfully");
            } else {
                Log.e(TAG, "Word filter sync failed");
            }
        }
    }

    /**
     * 添加词汇任务
     */
    private static class AddWordTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Read outside the try block, so calling with fewer than two values throws instead of
            // returning false.
            String word = params[0];
            String type = params[1];

            try {

                URL url = new URL(SERVER_URL + "?action=add_word");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);


                JSONObject jsonData = new JSONObject();
                jsonData.put("word", word);
                jsonData.put("type", type);


                OutputStream os = connection.getOutputStream();
                // getBytes with no charset encodes the JSON body in the platform default charset,
                // which on Android is UTF-8.
                os.write(jsonData.toString().getBytes());
                os.close();


                int responseCode = connection.getResponseCode();
                // Any other status code falls through to return false without logging the code.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // The server's success flag decides the result; a missing flag throws and is
                    // caught as a failure.
                    return jsonResponse.getBoolean("success");
                }

            } catch (Exception e) {
                Log.e(TAG, "Add word failed: " + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                Log.i(TAG, "Word added to server successfully");
            } else {
                Log.e(TAG, "Failed to add word to server");
            }
        }
    }

    /**
     * 删除词汇任务
     */
    private static class RemoveWordTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // The body carries only the word, unlike AddWordTask, which also sends a type.
            String word = params[0];

            try {

                URL url = new URL(SERVER_URL + "?action=remove_word");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);


                JSONObject jsonData = new JSONObject();
                jsonData.put("word", word);


                OutputStream os = connection.getOutputStream();
                os.write(jsonData.toString().getBytes());
                os.close();


                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // As in AddWordTask, only the server's success flag is returned; the local
                    // sets keep their old contents until the next fetch.
                    return jsonResponse.getBoolean("success");
                }

            } catch (Exception e) {
                Log.e(TAG, "Remove word failed: " + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only logs the outcome on the main thread; no retry is scheduled on failure.
            if (success) {
                Log.i(TAG, "Word removed from server successfully");
            } else {
                Log.e(TAG, "Failed to remove word from server");
            }
        }
    }
}
