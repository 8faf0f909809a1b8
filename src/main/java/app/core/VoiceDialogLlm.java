/*
 * Connects the app to an OpenAI-compatible chat/completions endpoint for voice dialog. Endpoint
 * settings come from one private SharedPreferences store. Requests are built through LlmProtocol
 * and sent with HttpBridge.postJson. There are three request paths. pingMinimal is a one-shot
 * check. understandAsync does a single-turn intent parse with no history. understandNaviAsync is a
 * multi-turn exchange over the shared history array. It appends the user turn before sending, then
 * appends the assistant reply on success or removes the user turn on failure. Response bodies are
 * parsed on a single-thread executor, and most outcomes are posted to the main looper. Input
 * arriving on the main thread is assumed.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bridge2.HttpBridge;
import app.bridge2.LlmProtocol;
import app.http2.Response;
import app.http2.StringCallback;

/**
 * 语音对话大模型：OpenAI 兼容 chat/completions API
 * - legacy：单轮意图 JSON（intent + keyword + reply_ug）
 * - nav_multi：多轮导航对话，返回 action + message + destination
 */
public class VoiceDialogLlm {
    /**
     * Only the application context is kept, so an instance never holds on to an Activity passed in
     * by the caller. Every preference lookup made by the instance methods goes through this
     * context.
     */
    public final Context appContext;
    /**
     * Shared multi-turn conversation for the navigation mode. resetNaviSession seeds it through
     * LlmProtocol. understandNaviAsync appends user turns, and finishNavi appends assistant turns.
     * Failure paths remove the pending user turn through popPendingUser. Nothing here synchronizes
     * access.
     */
    public final org.json.JSONArray history = new org.json.JSONArray();

    /**
     * Name of the private preference file that every getter and setDeepSeekDefault read or write.
     */
    private static final String PREF = "voice_dialog_llm";

    public VoiceDialogLlm(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getApiKey(Context ctx) {
        return ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("api_key", "");
    }

    /**
     * Surrounding whitespace is stripped, and a whitespace-only value becomes "". For example, "
     * abc " is returned as "abc". Callers can therefore test for emptiness without trimming.
     */
    public static String getApiUrl(Context ctx) {
        String raw = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("api_url", "");
        return raw == null || raw.trim().isEmpty() ? "" : raw.trim();
    }

    public static String getModel(Context ctx) {
        // Only an empty stored value falls back to the default model. A whitespace-only value is
        // returned unchanged, because only isEmpty is checked, not trim.
        String raw = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("model", "gpt-3.5-turbo");
        return raw == null || raw.isEmpty() ? "gpt-3.5-turbo" : raw;
    }

    /** legacy：单轮 JSON；nav_multi：语音导航多轮对话 */
    public static String getAssistantMode(Context ctx) {
        // Only the exact, case-sensitive string "nav_multi" selects the navigation mode. Any other
        // stored value, including a different casing, maps to "legacy".
        String raw = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString("assistant_mode", "legacy");
        return "nav_multi".equals(raw) ? "nav_multi" : "legacy";
    }

    /** 是否已配置 API 地址 */
    public static boolean isConfigured(Context ctx) {
        // Only the URL is checked. A configured instance can still lack an API key, which
        // hasApiKey reports separately.
        String u = getApiUrl(ctx);
        return u != null && u.trim().length() > 0;
    }

    public static boolean isNaviAssistantMode(Context ctx) {
        return "nav_multi".equals(getAssistantMode(ctx));
    }

    public static void setDeepSeekDefault(Context ctx, String apiKey) {
        // Overwrites region, URL, key, model and assistant mode in one editor, so the mode
        // switches to nav_multi as well. A null key is stored as "". The URL stored is whatever
        // ApiUrls.local returns for the preset string. apply writes to disk asynchronously, but
        // later reads in the same process see the new values at once.
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .edit()
                .putString("region", "deepseek")
                .putString("api_url", app.http.ApiUrls.local("https://api.deepseek.com/v1/chat/completions"))
                .putString("api_key", apiKey == null ? "" : apiKey)
                .putString("model", "deepseek-chat")
                .putString("assistant_mode", "nav_multi")
                .apply();
    }

    /**
     * Builds a multi-line, user-facing status text. It has four bullet lines (URL present or
     * absent, key present or absent, model name, mode label) followed by three fixed numbered
     * lines. The URL and key values themselves never appear, only whether they are set. The model
     * name is inserted verbatim.
     */
    public static String getUserVisibleSetupSummary(Context ctx) {
        String url = getApiUrl(ctx);
        String model = getModel(ctx);
        boolean hasKey = hasApiKey(ctx);
        // The mode label depends only on isNaviAssistantMode, and each variant ends with the mode
        // id in parentheses.
        String mode = isNaviAssistantMode(ctx)
                ? "\u0643\u06c6\u067e \u0642\u06d0\u062a\u0649\u0645\u0644\u0649\u0642 \u0646\u0627\u06cb\u0649\u06af\u0627\u062a\u0633\u0649\u064a\u06d5 (nav_multi)"
                : "\u0628\u0649\u0631 \u0642\u06d0\u062a\u0649\u0645\u0644\u0649\u0642 \u0646\u0649\u064a\u06d5\u062a JSON (legacy)";

        StringBuilder sb = new StringBuilder();
        // An absent URL gets a longer explanatory line than a present one. Each branch ends with
        // its own newline.
        if (url == null || url.trim().isEmpty()) {
            sb.append("\u2022 API \u0626\u0627\u062f\u0631\u06d0\u0633\u0649: \u064a\u0648\u0642 \u2014 \u00ab\u0645\u06d5\u062e\u067e\u0649\u064a\u06d5\u062a\u0643\u06d5 \u0645\u0627\u0642\u06c7\u0644\u00bb\u062a\u0649\u0646 \u0643\u06d0\u064a\u0649\u0646 BuildConfig/DeepSeek \u0626\u0627\u067e\u062a\u0648\u0645\u0627\u062a\u0649\u0643 \u062a\u06d5\u06ad\u0634\u06d5\u0643 \u064a\u0627\u0643\u0649 \u0642\u0648\u0644\u062f\u0627 URL \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u0634 \u0643\u06d0\u0631\u06d5\u0643.\n");
        } else {
            sb.append("\u2022 API \u0626\u0627\u062f\u0631\u06d0\u0633\u0649: \u0628\u0627\u0631\n");
        }
        // Presence here follows hasApiKey, so a whitespace-only key is reported as missing.
        if (hasKey) {
            sb.append("\u2022 API \u0626\u0627\u0686\u0642\u06c7\u0686: \u0628\u0627\u0631\n");
        } else {
            sb.append("\u2022 API \u0626\u0627\u0686\u0642\u06c7\u0686: \u064a\u0648\u0642 (\u062a\u0648\u0631 \u0626\u0649\u0644\u062a\u0649\u0645\u0649\u0633\u0649\u062f\u06d5 401/\u0628\u0648\u0634 \u062c\u0627\u06cb\u0627\u0628 \u0686\u0649\u0642\u0649\u0634\u0649 \u0645\u06c7\u0645\u0643\u0649\u0646)\n");
        }
        sb.append("\u2022 \u0645\u0648\u062f\u06d0\u0644: ").append(model).append('\n');
        // The double newline separates the status bullets from the numbered lines that follow.
        sb.append("\u2022 \u064a\u0627\u0631\u062f\u06d5\u0645\u0686\u0649 \u06be\u0627\u0644\u0649\u062a\u0649: ").append(mode).append("\n\n");
        sb.append("\u0642\u0627\u0646\u062f\u0627\u0642 \u062c\u06d5\u0632\u0645\u0644\u06d5\u064a\u0645\u0649\u0632:\n");
        sb.append("1) \u00ab\u062a\u0648\u0631 \u0633\u0649\u0646\u0649\u0642\u0649\u00bb \u2014 \u0628\u0649\u0631 \u0642\u06d0\u062a\u0649\u0645\u0644\u0649\u0642 \u0626\u0627\u062f\u062f\u0649\u064a \u0633\u06c6\u0632\u0644\u0649\u0634\u0649\u0634\u060c \u0645\u06c7\u06cb\u06d5\u067e\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u0633\u0627 LLM \u062a\u0648\u0631\u0649 \u0626\u0649\u0634\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7.\n");
        sb.append("2) \u0626\u0627\u06cb\u0627\u0632 \u067e\u0627\u0631\u0627\u06ad \u0643\u0648\u0646\u06c7\u067e\u0643\u0649\u0633\u0649\u0646\u0649 \u0626\u06c7\u0632\u0627\u0642 \u0628\u06d0\u0633\u0649\u067e \u062a\u06c7\u0631\u06c7\u067e \u0634\u06c7 \u0633\u0649\u0646\u0627\u0642\u0646\u0649 \u0642\u0627\u064a\u062a\u0627 \u0642\u0649\u0644\u063a\u0649\u0644\u0649 \u0628\u0648\u0644\u0649\u062f\u06c7.\n");
        sb.append("3) \u0626\u0627\u06cb\u0627\u0632 \u067e\u0627\u0631\u0627\u06ad \u0626\u0627\u0686\u0642\u0627\u0646\u062f\u0627 \u0626\u0627\u0633\u062a\u0649\u062f\u0649\u0643\u0649 \u0633\u0649\u0646\u0627\u0642 \u067e\u0627\u0646\u06d0\u0644\u062f\u0627 \u0626\u06c7\u0686\u06c7\u0631/\u062e\u0627\u062a\u0627\u0644\u0649\u0642 \u0643\u06c6\u0631\u06c8\u0646\u0649\u062f\u06c7.");
        return sb.toString();
    }

    public static boolean hasApiKey(Context ctx) {
        String key = getApiKey(ctx);
        // Whitespace-only keys count as absent here. authHeaders, however, only checks isEmpty, so
        // a key of spaces still produces an Authorization header even though this returns false.
        return key != null && !key.trim().isEmpty();
    }

    public static String truncate(String s, int max) {
        if (s == null) return "";
        // CR and LF are flattened to spaces before measuring, so the result always fits on one log
        // or UI line. For example, "ab\ncd" with max 3 becomes "ab " plus "…". A null input gives
        // "". A result that was cut is max characters plus the ellipsis. A negative max with
        // non-empty input makes substring throw.
        String one = s.replace('\n', ' ').replace('\r', ' ');
        return one.length() <= max ? one : one.substring(0, max) + "…";
    }

    /** 说明为何拿不到助手文本 */
    public final String describeExtractionHint(String body) {
        return LlmProtocol.describeAssistantExtractionHint(body);
    }

    /** 从 chat/completions 响应体取出助手文本 */
    public final String extractMessageContent(String body) {
        return LlmProtocol.extractMessageContentFromBody(body);
    }

    /** 从响应体取出助手文本并解析为 {@link LegacyResult} */
    public final LegacyResult parseLegacyResult(String body) {
        // Chains extraction and legacy parsing in one call. Unlike the navigation path, the
        // extracted content is not checked for emptiness here, so whatever the parser returns for
        // it is passed through.
        return LlmProtocol.parseLlmResultFromAssistantContent(
                LlmProtocol.extractMessageContentFromBody(body));
    }

    public final void popPendingUser() {
        // Hands the history to LlmProtocol.popLastUserIfPending. The navigation path calls this on
        // every failure so that a user turn with no answer is not resent as part of the next
        // request.
        LlmProtocol.popLastUserIfPending(history);
    }

    /** 当前多轮上下文摘要，供调试 */
    public String getNaviConversationSummaryForDebug() {
        return LlmProtocol.navConversationSummary(history);
    }

    public final void trimHistory() {
        // The cap of 24 is passed to LlmProtocol, which decides how entries are counted and
        // dropped. It runs after every append in the navigation path.
        LlmProtocol.trimNavHistory(history, 24);
    }

    /** 从响应体提取 API 错误信息；无错误时为 null */
    public final String extractApiError(String body) {
        return LlmProtocol.tryExtractApiError(body);
    }

    /**
     * Sends one small request that has no history and no prompt of its own. It is built only from
     * the model, a temperature of 0.2 and a token limit of 256. The endpoint's answer or error is
     * reported back through the listener.
     */
    public void pingMinimal(DoneListener listener) {
        String apiUrl = getApiUrl(appContext);
        String apiKey = getApiKey(appContext);
        // The main-thread handler is created up front, so even the not-configured case is
        // delivered through post on the main looper rather than inline.
        Handler main = new Handler(Looper.getMainLooper());
        if (apiUrl == null || apiUrl.trim().isEmpty()) {
            // A null listener means the unconfigured case is silently ignored.
            if (listener != null) main.post(() -> notifyNotConfigured(listener));
            return;
        }
        String url = apiUrl.trim();
        // Any URL containing "completions" is used as-is. Otherwise a slash and
        // "v1/chat/completions" are appended. For example, "host/api" becomes
        // "host/api/v1/chat/completions", while a base already ending in "/v1" becomes
        // ".../v1/v1/chat/completions".
        if (!url.contains("completions")) {
            if (!url.endsWith("/")) url = url + "/";
            url = url + "v1/chat/completions";
        }
        String payload = LlmProtocol.buildPingRequestBody(
                getModel(appContext),
                0.2,
                256);
        StringCallback cb = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Body inspection is moved off the HTTP callback thread onto the single-thread
                // executor. Only the final delivery returns to the main looper.
                executor.execute(() -> processResponse(response, main, listener));
            }

            @Override
            public void onError(Response<String> response) {
                // Uses the exception message when there is one, otherwise a fixed fallback text.
                // An exception with a null message makes the listener receive onDone(null, null).
                String msg = (response != null && response.getException() != null)
                        ? response.getException().getMessage() : "\u062a\u0648\u0631 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649";
                main.post(() -> deliverRaw(listener, msg));
            }

            private void processResponse(Response<String> response, Handler mainRef, DoneListener l) {
                String body = response != null ? response.body() : null;
                // API-level errors take priority over content extraction. The error string is
                // delivered in the error argument with no reply text.
                String apiErr = extractApiError(body);
                if (apiErr != null) {
                    mainRef.post(() -> deliverText(l, apiErr));
                    return;
                }
                // Both the extracted text and a diagnostic hint are computed on the executor, so
                // deliverBody only has to choose between them on the main thread.
                String text = extractMessageContent(body);
                String hint = describeExtractionHint(body);
                String bodyRef = body;
                mainRef.post(() -> deliverBody(l, text, hint, bodyRef));
            }

            private void deliverRaw(DoneListener l, String text) {
                // deliverRaw and deliverText behave identically: the text goes into the error
                // argument and the reply argument is null.
                if (l != null) l.onDone(null, text);
            }

            private void deliverText(DoneListener l, String text) {
                if (l != null) l.onDone(null, text);
            }

            private void deliverBody(DoneListener l, String text, String hint, String bodyRef) {
                if (l == null) return;
                // Empty or blank text becomes an error that starts with a fixed prefix. The hint
                // is appended directly when present. Otherwise " | " plus the first 200 flattened
                // characters of the body is appended. A non-empty reply is passed as the first
                // argument, cut to 300 characters plus "…", so a 350-character reply arrives as
                // 300 characters and the ellipsis.
                if (text == null || text.trim().isEmpty()) {
                    l.onDone(null, "\u062c\u0627\u06cb\u0627\u0628 \u0628\u0648\u0634"
                            + (hint == null || hint.isEmpty() ? " | " + truncate(bodyRef, 200) : hint));
                } else {
                    l.onDone(text.length() > 300 ? text.substring(0, 300) + "…" : text, null);
                }
            }
        };
        HttpBridge.postJson(url, payload, authHeaders(apiKey), cb);
    }

    public static java.util.Map<String, String> authHeaders(String apiKey) {
        // A LinkedHashMap keeps header insertion order. With a null or empty key the map stays
        // empty, and the request is sent without Authorization.
        java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();
        if (apiKey != null && !apiKey.isEmpty()) {
            headers.put("Authorization", "Bearer " + apiKey);
        }
        return headers;
    }

    public static void notifyNotConfigured(DoneListener listener) {
        // There is no null check here. pingMinimal only posts this after confirming the listener
        // is non-null.
        listener.onDone(null, "API URL \u062a\u06d5\u06ad\u0634\u06d5\u0644\u0645\u0649\u06af\u06d5\u0646");
    }

    /**
     * A single worker thread means response parsing from all three request paths runs one task at
     * a time, in the order tasks are submitted. As an instance field it is created at
     * construction, before any request method can use it.
     */
    public final java.util.concurrent.ExecutorService executor =
        java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Holds the fields filled in by LlmProtocol's legacy parser. The intent checks are
     * case-insensitive, and a null or unrecognised intent makes all three return false.
     */
    public static class LegacyResult {
        /** cancel / search_poi / start_navigation */
        public String intent;
        public String reply_ug;
        public String keyword;

        public boolean isCancel() {
            return "cancel".equalsIgnoreCase(intent);
        }

        public boolean isSearchPoi() {
            return "search_poi".equalsIgnoreCase(intent);
        }

        public boolean isStartNavigation() {
            return "start_navigation".equalsIgnoreCase(intent);
        }
    }

    /** 单轮意图解析；未配置或失败时 callback 收到错误信息 */
    public void understandAsync(String userText, String contextQuestionUg, LegacyCallback callback) {
        // Single-turn path: the shared history is neither read nor written. A missing URL is
        // reported synchronously on the caller's thread, unlike pingMinimal, which always posts.
        String apiUrl = getApiUrl(appContext);
        String apiKey = getApiKey(appContext);
        if (apiUrl == null || apiUrl.trim().isEmpty()) {
            if (callback != null) callback.onError("LLM \u062a\u06d5\u06ad\u0634\u0649\u0644\u0645\u0649\u06af\u06d5\u0646");
            return;
        }
        String url = apiUrl.trim();
        if (!url.contains("completions")) {
            if (!url.endsWith("/")) url = url + "/";
            url = url + "v1/chat/completions";
        }
        String model = getModel(appContext);
        // The fixed system prompt is sent with temperature 0.3 and a 256-token limit, together
        // with one user message.
        String systemPrompt = "\u0633\u06d5\u0646 \u062e\u06d5\u0631\u0649\u062a\u06d5/\u064a\u0648\u0644 \u0626\u06d5\u067e\u0649\u0646\u0649\u06ad \u0626\u06c7\u064a\u063a\u06c7\u0631 \u0626\u0627\u06cb\u0627\u0632 \u064a\u0627\u0631\u062f\u06d5\u0645\u0686\u0649\u0633\u0649\u0633\u06d5\u0646. \u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649 \u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5 \u0633\u06c6\u0632\u0644\u0649\u0633\u06d5\u060c \u067e\u06d5\u0642\u06d5\u062a \u0628\u0649\u0631 \u0642\u06d0\u062a\u0649\u0645\u0644\u0649\u0642 JSON \u062c\u0627\u06cb\u0627\u0628 \u0642\u0627\u064a\u062a\u06c7\u0631\u060c \u0628\u0627\u0634\u0642\u0627 \u062a\u06d0\u0643\u0649\u0633\u062a \u064a\u0627\u0632\u0645\u0627.\nJSON \u0641\u0648\u0631\u0645\u0627\u062a\u0649: {\"intent\":\"search_poi\" \u064a\u0627\u0643\u0649 \"start_navigation\" \u064a\u0627\u0643\u0649 \"cancel\" \u064a\u0627\u0643\u0649 \"chat\", \"keyword\":\"\u0626\u0649\u0632\u062f\u06d5\u0634 \u0633\u06c6\u0632\u0649 \u064a\u0627\u0643\u0649 \u0628\u0648\u0634\", \"reply_ug\":\"\u0642\u0649\u0633\u0642\u0627 \u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5 \u062c\u0627\u06cb\u0627\u0628 \u062c\u06c8\u0645\u0644\u0649\u0633\u0649\"}.\n\u0642\u0627\u0626\u0649\u062f\u06d5: \u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649 \u0628\u0649\u0631 \u0626\u0648\u0631\u06c7\u0646\u063a\u0627 \u0628\u0627\u0631\u0645\u0627\u0642\u0686\u0649 \u064a\u0627\u0643\u0649 \u0626\u0649\u0632\u062f\u06d5\u0645\u06d5\u0643\u0686\u0649 \u0628\u0648\u0644\u0633\u0627 intent=search_poi\u060c keyword=\u0626\u0648\u0631\u06c7\u0646 \u062a\u0649\u067e\u0649 \u064a\u0627\u0643\u0649 \u0626\u0648\u0631\u06c7\u0646 \u0626\u0649\u0633\u0645\u0649 (\u0645\u06d5\u0633: \u062f\u0648\u062e\u062a\u06c7\u0631\u062e\u0627\u0646\u0627\u060c \u062f\u0648\u0631\u0649\u062e\u0627\u0646\u0627\u060c \u0628\u06d0\u0646\u0632\u0649\u0646\u060c \u064a\u0627\u0643\u0649 \u0643\u0648\u0646\u0643\u0631\u06d0\u062a \u0626\u0649\u0633\u0649\u0645). \u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u062f\u06d0\u0633\u06d5 intent=start_navigation. \u0628\u0649\u0643\u0627\u0631 \u0642\u0649\u0644\u0649\u0634 \u062f\u06d0\u0633\u06d5 intent=cancel. reply_ug \u06be\u06d5\u0645\u0649\u0634\u06d5 \u0642\u0649\u0633\u0642\u0627\u060c \u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5\u060c \u0628\u0649\u0631 \u062c\u06c8\u0645\u0644\u0649\u062f\u0649\u0646 \u0626\u0627\u0634\u0645\u0627\u0633\u06c7\u0646.";
        StringBuilder userContent = new StringBuilder();
        // StringBuilder appends a null userText as the literal "null", so a null input is still
        // sent.
        userContent.append("\u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649: ").append(userText);
        // The optional context question is added on a second line only when it is non-empty.
        if (contextQuestionUg != null && !contextQuestionUg.isEmpty()) {
            userContent.append("\n\u0633\u0649\u0633\u062a\u06d0\u0645\u0627 \u0626\u0627\u0644\u062f\u0649\u0646\u0642\u0649 \u062c\u0627\u06cb\u0627\u0628\u0649: ").append(contextQuestionUg);
        }
        String payload = LlmProtocol.buildLegacyRequestBody(
                model,
                0.3,
                256,
                systemPrompt,
                userContent.toString());
        StringCallback cb = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A missing response or body is reported directly on the thread that runs
                // onSuccess, not posted to the main looper like parsed results.
                if (response == null || response.body() == null) {
                    if (callback != null) callback.onError("\u062c\u0627\u06cb\u0627\u0628 \u0628\u0648\u0634");
                    return;
                }
                executor.execute(() -> processLegacyResponse(response, callback));
            }

            @Override
            public void onError(Response<String> response) {
                // Transport errors also go to the callback on the HTTP callback thread, with the
                // exception message or the fixed fallback text.
                String msg = (response != null && response.getException() != null)
                        ? response.getException().getMessage() : "\u062a\u0648\u0631 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649";
                if (callback != null) callback.onError(msg);
            }

            private void processLegacyResponse(Response<String> response, LegacyCallback callback) {
                String body = response.body();
                Handler handler = new Handler(Looper.getMainLooper());
                String apiErr = extractApiError(body);
                if (apiErr != null) {
                    // API errors are logged under the class tag before being posted to the
                    // callback on the main thread.
                    Log.e("VoiceDialogLLM", "LLM API error (legacy): " + apiErr);
                    handler.post(() -> notifyError(callback, apiErr));
                    return;
                }
                // Whatever the parser returns, including a possible null, is passed to onResult.
                // No further validation happens here.
                LegacyResult result = parseLegacyResult(body);
                handler.post(() -> notifyResult(callback, result));
            }

            private void notifyError(LegacyCallback callback, String err) {
                if (callback != null) callback.onError(err);
            }

            private void notifyResult(LegacyCallback callback, LegacyResult result) {
                if (callback != null) callback.onResult(result);
            }
        };
        HttpBridge.postJson(url, payload, authHeaders(apiKey), cb);
    }

    public interface DoneListener {
        /**
         * Successful pings put the reply text in the first argument with a null error. Every
         * failure path passes null as the first argument and any message in the second.
         */
        void onDone(String sampleReplyUg, String error);
    }

    public interface LegacyCallback {
        void onResult(LegacyResult result);
        void onError(String error);
    }

    /** 语音多轮导航助手 JSON */
    public static class NaviResult {
        /** ask / confirm / navigate / info */
        public String action;
        public String message;
        public String destination;
        public String needMore;

        /**
         * Only the "navigate" action (any case) is recognised here. Other actions such as ask,
         * confirm or info must be handled by the caller reading action directly.
         */
        public boolean isNavigate() {
            return "navigate".equalsIgnoreCase(action);
        }
    }

    public interface NaviCallback {
        /**
         * onResult can receive null, because finishNavi forwards the parse outcome even when both
         * parsers return nothing.
         */
        void onResult(NaviResult result);
        void onError(String error);
    }

    /** 重置多轮上下文，写入系统提示 */
    public void resetNaviSession() {
        // Passes the history and a fixed system prompt to LlmProtocol.resetNavMessages. The turns
        // that understandNaviAsync appends build on whatever this leaves in the history.
        LlmProtocol.resetNavMessages(history, "\u0633\u06d5\u0646 \u0626\u06c7\u064a\u063a\u06c7\u0631 \u062a\u0649\u0644\u0649\u062f\u0649\u0643\u0649 \u0626\u06d5\u0642\u0649\u0644\u0644\u0649\u0642 \u0646\u0627\u06cb\u0649\u06af\u0627\u062a\u0633\u0649\u064a\u06d5 \u064a\u0627\u0631\u062f\u06d5\u0645\u0686\u0649\u0633\u0649. \u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649 \u0628\u0649\u0644\u06d5\u0646 \u0643\u06c6\u067e \u0642\u06d0\u062a\u0649\u0645\u0644\u0649\u0642 \u0633\u06c6\u06be\u0628\u06d5\u062a \u0642\u0649\u0644\u0649\u067e\u060c \u0645\u06d5\u0646\u0632\u0649\u0644\u0646\u0649 \u0626\u06d0\u0646\u0649\u0642\u0644\u0627\u064a\u0633\u06d5\u0646.\n\u067e\u06d5\u0642\u06d5\u062a \u0628\u0649\u0631 JSON \u0642\u0627\u064a\u062a\u06c7\u0631\u060c \u0628\u0627\u0634\u0642\u0627 \u062a\u06d0\u0643\u0649\u0633\u062a \u064a\u0627\u0643\u0649 \u0686\u06c8\u0634\u06d5\u0646\u062f\u06c8\u0631\u06c8\u0634 \u064a\u0627\u0632\u0645\u0627.\n\u0641\u0648\u0631\u0645\u0627\u062a: {\"action\":\"ask\"|\"confirm\"|\"navigate\"|\"info\", \"message\":\"\u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649\u06af\u06d5 \u0626\u06d0\u064a\u062a\u0649\u062f\u0649\u063a\u0627\u0646 \u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5 \u0633\u06c6\u0632\", \"destination\":\"\u0645\u06d5\u0646\u0632\u0649\u0644 \u0626\u0649\u0633\u0645\u0649 (\u0626\u06d0\u0646\u0649\u0642 \u0628\u0648\u0644\u0633\u0627)\", \"needMore\":\"\u0643\u06d5\u0645 \u0626\u06c7\u0686\u06c7\u0631 \u062a\u06c8\u0631\u0649 \u064a\u0627\u0643\u0649 \u0628\u0648\u0634 \u062a\u0649\u0632\u0649\u0642\"}\n\u0642\u0627\u0626\u0649\u062f\u06d5:\n1) \u067e\u06d5\u0642\u06d5\u062a \u0634\u06d5\u06be\u06d5\u0631/\u0631\u0627\u064a\u0648\u0646 \u0626\u0627\u062a\u0649 \u0628\u0648\u0644\u0633\u0627\u060c \u062a\u06d0\u062e\u0649 \u0626\u0649\u0686\u0643\u0649 \u062c\u0627\u064a \u0626\u06d0\u0646\u0649\u0642 \u0626\u06d5\u0645\u06d5\u0633 \u2014 action=ask\u060c \u062a\u06d5\u0628\u0649\u0626\u0649\u064a \u0633\u0648\u0631\u0627\u0642 \u0628\u06d0\u0631\u0649\u0634.\n2) \u0645\u06d5\u0646\u0632\u0649\u0644 \u064a\u06d0\u062a\u06d5\u0631\u0644\u0649\u0643 \u0626\u06d0\u0646\u0649\u0642 \u0628\u0648\u0644\u0633\u0627 \u0645\u06c7\u0646\u0627\u0633\u0649\u067e \u062a\u06d5\u0633\u062a\u0649\u0642 \u0633\u0648\u0631\u0627\u0634 \u2014 action=confirm.\n3) \u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649 \u0626\u06d0\u0646\u0649\u0642 \u062c\u0627\u064a\u0646\u0649 \u062a\u06d5\u0633\u062a\u0649\u0642\u0644\u0649\u063a\u0627\u0646 \u064a\u0627\u0643\u0649 \u0646\u0627\u06cb\u0649\u06af\u0627\u062a\u0633\u0649\u064a\u06d5 \u0628\u0627\u0634\u0644\u0627\u0634\u0646\u0649 \u062a\u06d5\u0644\u06d5\u067e \u0642\u0649\u0644\u063a\u0627\u0646\u062f\u0627 \u2014 action=navigate\u060c destination \u062a\u0648\u0644\u062f\u06c7\u0631\u06c7\u0634.\n4) \u0626\u0627\u062f\u06d5\u062a\u062a\u0649\u0643\u0649 \u0626\u06c7\u0686\u06c7\u0631 \u2014 action=info.\n5) \u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649 \u067e\u06d5\u0642\u06d5\u062a \u0628\u0649\u0631 \u064a\u06c7\u0631\u062a/\u0634\u06d5\u06be\u06d5\u0631 \u0626\u0627\u062a\u0649\u0646\u0649\u0644\u0627 \u0626\u06d0\u064a\u062a\u0649\u067e (\u0645\u06d5\u0633\u0649\u0644\u06d5\u0646 \u00ab\u062e\u0648\u062a\u06d5\u0646\u06af\u06d5 \u0628\u0627\u0631\u0649\u0645\u06d5\u0646\u00bb)\u060c \u0626\u0649\u0686\u0643\u0649 \u0645\u06d5\u0646\u0632\u0649\u0644\u0646\u0649 \u0626\u06d0\u0646\u0649\u0642\u0644\u0649\u0645\u0649\u063a\u0627\u0646 \u0628\u0648\u0644\u0633\u0627\u060c \u0626\u0627\u06cb\u06cb\u0627\u0644 action=ask \u064a\u0627\u0643\u0649 action=confirm \u0628\u06d0\u0631\u0649\u067e \u0633\u0648\u0631\u0649\u0634\u061b \u067e\u06d5\u0642\u06d5\u062a \u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649 \u0626\u06d0\u0646\u0649\u0642 \u062c\u0627\u064a \u064a\u0627\u0643\u0649 \u0645\u06d5\u0646\u0632\u0649\u0644\u0646\u0649 \u062a\u06d5\u0633\u062a\u0649\u0642\u0644\u0649\u063a\u0627\u0646 \u064a\u0627\u0643\u0649 \u0646\u0627\u06cb\u0649\u06af\u0627\u062a\u0633\u0649\u064a\u06d5 \u0628\u0627\u0634\u0644\u0627\u0634\u0646\u0649 \u0626\u06d0\u0646\u0649\u0642 \u0628\u06c7\u064a\u0631\u06c7\u0642 \u0642\u0649\u0644\u063a\u0627\u0646\u062f\u0627 action=navigate \u0642\u0649\u0644\u0649\u067e \u0626\u0649\u0632\u062f\u06d5\u0634/\u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634\u0642\u0627 \u064a\u06c6\u062a\u0643\u06d5\u0634. \u062a\u0649\u0644\u063a\u0627 \u0626\u06c7\u0686\u06c7\u0642 \u0628\u0648\u0644\u0645\u0649\u063a\u0627\u0646\u062f\u0627 navigate \u0642\u0649\u0644\u0649\u067e \u0626\u0627\u0644\u062f\u0649\u0631\u0649\u0645\u0627.\n6) \u0626\u0649\u0634\u0644\u06d5\u062a\u0643\u06c8\u0686\u0649 \u00ab\u064a\u0648\u0644\u0628\u0627\u0634\u0644\u0627\u00bb \u00ab\u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u00bb \u00ab\u0628\u0627\u0634\u0644\u0627\u00bb \u062f\u06d0\u06af\u06d5\u0646\u062f\u06d5\u0643 \u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u0628\u06c7\u064a\u0631\u06c7\u0642\u0649 \u0628\u06d5\u0631\u0633\u06d5 \u06cb\u06d5 \u0633\u06c6\u06be\u0628\u06d5\u062a\u062a\u06d5 \u0645\u06d5\u0646\u0632\u0649\u0644 \u0626\u0627\u0644\u0644\u0649\u0628\u06c7\u0631\u06c7\u0646 \u0626\u06d0\u0646\u0649\u0642 \u0628\u0648\u0644\u0633\u0627\u060c action=navigate \u0642\u0649\u0644\u0649\u067e destination \u0646\u0649 \u062a\u0648\u0644\u062f\u06c7\u0631\u06c7\u0634.\nmessage \u06be\u06d5\u0645\u0649\u0634\u06d5 \u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5\u060c \u0642\u0649\u0633\u0642\u0627.");
    }

    /** 发送本轮用户语音，追加上下文并解析导航 JSON */
    public void understandNaviAsync(String userText, NaviCallback callback) {
        // Multi-turn path. It appends the user turn, trims the history, sends the whole history,
        // and then either records the assistant reply or rolls the user turn back. A missing URL
        // fails synchronously before the history is touched.
        String apiUrl = getApiUrl(appContext);
        String apiKey = getApiKey(appContext);
        if (apiUrl == null || apiUrl.trim().isEmpty()) {
            if (callback != null) callback.onError("LLM \u062a\u06d5\u06ad\u0634\u0649\u0644\u0645\u0649\u06af\u06d5\u0646");
            return;
        }
        String url = apiUrl.trim();
        if (!url.contains("completions")) {
            if (!url.endsWith("/")) url = url + "/";
            url = url + "v1/chat/completions";
        }
        String model = getModel(appContext);
        // A null input becomes "" and any other input is trimmed. An empty turn is still appended
        // and sent.
        String safe = userText != null ? userText.trim() : "";

        // The user turn goes into the history before the request, so the payload includes it.
        // Every failure path removes it again.
        history.put(LlmProtocol.chatMessage("user", safe));
        // Trimming happens before the payload is built, so the request already respects the cap.
        // The payload is a string built now, and later history changes do not alter it.
        trimHistory();

        // Temperature 0.35 and a 512-token limit apply. The limit is larger than in the
        // single-turn path.
        String payload = LlmProtocol.buildNaviRequestBody(
                model,
                0.35,
                512,
                history);
        StringCallback cb = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response == null || response.body() == null) {
                    // Here the callback is told first and the pending user turn is removed
                    // afterwards, both on the onSuccess thread.
                    if (callback != null) callback.onError("\u062c\u0627\u06cb\u0627\u0628 \u0628\u0648\u0634");
                    popPendingUser();
                    return;
                }
                executor.execute(() -> processNaviResponse(response, callback));
            }

            @Override
            public void onError(Response<String> response) {
                // The pending user turn is removed before the callback runs, so a retry from
                // inside onError starts from the history as it was before this turn.
                popPendingUser();
                String msg = (response != null && response.getException() != null)
                        ? response.getException().getMessage() : "\u062a\u0648\u0631 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649";
                if (callback != null) callback.onError(msg);
            }

            private void processNaviResponse(Response<String> response, NaviCallback callback) {
                String body = response.body();
                Handler handler = new Handler(Looper.getMainLooper());
                String apiErr = extractApiError(body);
                if (apiErr != null) {
                    Log.e("VoiceDialogLLM", "LLM API error (navi): " + apiErr);
                    handler.post(() -> notifyError(callback, apiErr));
                    return;
                }
                String content = extractMessageContent(body);
                // Empty assistant content is logged with the first 480 flattened body characters
                // plus the hint. The user-facing message is the fixed text plus the hint, trimmed
                // in notifyErrorTrimmed.
                if (content == null || content.trim().isEmpty()) {
                    String hint = describeExtractionHint(body);
                    Log.e("VoiceDialogLLM", "LLM assistant content empty. prefix=" + truncate(body, 480) + hint);
                    String errMsg = "\u0645\u0648\u062f\u06d0\u0644 \u062c\u0627\u06cb\u0627\u0628\u0649 \u0628\u0648\u0634 \u064a\u0627\u0643\u0649 \u0626\u0648\u0642\u06c7\u0634\u0642\u0627 \u0626\u0627\u0645\u0627\u0644\u0633\u0649\u0632"
                            + (hint == null || hint.isEmpty() ? "" : hint);
                    handler.post(() -> notifyErrorTrimmed(callback, errMsg));
                    return;
                }
                // Structured JSON parsing is tried first. When it yields null, the same text is
                // handed to LlmProtocol.fallbackNaviFromPlainText.
                NaviResult parsed = LlmProtocol.parseNaviResultFromAssistantContent(content);
                if (parsed == null && !content.trim().isEmpty()) {
                    parsed = LlmProtocol.fallbackNaviFromPlainText(content);
                }
                // A separate final copy is needed because parsed is reassigned above, and a lambda
                // can only capture effectively final locals.
                NaviResult finalResult = parsed;
                handler.post(() -> finishNavi(finalResult, content, callback));
            }

            private void notifyError(NaviCallback callback, String err) {
                // Rolling back the user turn before reporting keeps the history consistent for the
                // next call.
                popPendingUser();
                if (callback != null) callback.onError(err);
            }

            private void notifyErrorTrimmed(NaviCallback callback, String errMsg) {
                popPendingUser();
                if (callback != null) callback.onError(errMsg.trim());
            }

            private void finishNavi(NaviResult result, String content, NaviCallback callback) {
                // A usable result adds the trimmed assistant text and trims again, so the next
                // request carries a complete user/assistant pair. A null result removes the user
                // turn but is still reported through onResult, not onError.
                if (result != null && content != null && !content.trim().isEmpty()) {
                    history.put(LlmProtocol.chatMessage("assistant", content.trim()));
                    trimHistory();
                } else {
                    popPendingUser();
                }
                if (callback != null) callback.onResult(result);
            }
        };
        // The request carries a Bearer header only when the stored key is non-empty, as decided by
        // authHeaders.
        HttpBridge.postJson(url, payload, authHeaders(apiKey), cb);
    }

}
