/*
 * Offers Uyghur speech recognition and speech output through the SparkChain SDK, which is reached
 * mostly through reflection, from one application-wide instance. initSdk must finish with sdkReady
 * before recognition will start. Recognition builds an ASR engine and feeds microphone PCM through
 * handleAudioData into both the engine and pcmBuffer. The engine's results and errors pass through
 * deliverResult and reportAsrError, which post to the main thread and drop anything stamped with
 * an outdated sessionId. stopRecognition ends the recorder and engine and, unless discarding,
 * writes the buffered PCM as a WAV file. Speech output tries createTtsPlayer, then
 * createLegacyTts, then a WebSocket client on a background thread.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.translate.CyrillicTransliterator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.data.AppUtils;

/**
 * 维吾尔语语音助手：语音识别与语音合成
 */
public class UyghurVoiceHelper {

    private static final String TAG = "UyghurVoiceHelper";

    /**
     * Credential accessors that are read afresh each time an SDK config, ASR engine, TTS player or
     * WebSocket client is built, so a change affects only objects created afterwards.
     */
    public static String getAppId() { return ""; }
    public static String getApiKey() { return ""; }
    public static String getApiSecret() { return ""; }

    /**
     * Application context taken from getInstance; several methods still check it for null because
     * the public constructor accepts any value.
     */
    public final Context context;
    /**
     * Set only when the SDK init call returns code 0; read without a lock by the fast path in
     * initSdk and by every entry point that needs the SDK.
     */
    public volatile boolean sdkReady = false;
    /**
     * Marks an init in progress so concurrent callers queue in pendingInitCallbacks instead of
     * starting a second init.
     */
    public volatile boolean sdkInitializing = false;
    /**
     * Reset to false when an init attempt begins and set to true when it ends, whether it
     * succeeded or threw.
     */
    public volatile boolean sdkInitAttempted = false;
    /**
     * Callbacks from callers that arrived during another thread's init; guarded by synchronizing
     * on the list itself and drained once with that attempt's outcome.
     */
    public final List<InitCallback> pendingInitCallbacks = new ArrayList<>();
    /**
     * Last speech-output error text; initTts clears it first, and the precondition check or a
     * failing create step fills it.
     */
    public String ttsError = null;
    /** 识别会话代数：开始、取消或丢弃识别时递增，用于丢弃过期的 onResult/onError。 */
    public int sessionId = 0;
    /** 本次会话已产生最终结果，之后的错误不再通知。 */
    public volatile boolean resultDelivered = false;

    /**
     * Singleton slot filled lazily by getInstance.
     */
    public static UyghurVoiceHelper instance;

    /**
     * The first call with a non-null context creates the instance and later contexts are ignored;
     * a null context before any instance exists returns null.
     */
    public static synchronized UyghurVoiceHelper getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new UyghurVoiceHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 丢弃尚未回调的 ASR 结果。
     */
    public void cancelPendingAsrDelivery() {
        // Bumping sessionId makes already-posted notifyResult and notifyError calls see a mismatch
        // and drop out; clearing resultDelivered lets errors of the next session through.
        synchronized (lock) {
            sessionId++;
            resultDelivered = false;
        }
    }

    /** 识别结果回调 */
    public interface RecognitionCallback {
        /**
         * Delivered on the main thread through a Handler post, and always with isFinal true
         * because only final statuses reach deliverResult.
         */
        void onResult(String text, boolean isFinal);
        /**
         * Posted to the main thread by reportAsrError, but called synchronously on the caller's
         * thread when startUyghurRecognition or startStreamingAsr fails up front.
         */
        void onError(int code, String message);
    }

    /** 初始化完成回调 */
    public interface InitCallback {
        /**
         * Runs on the thread that performed the init, not necessarily the main thread; queued
         * callbacks run on that same thread.
         */
        void onDone(boolean success, String error);
    }

    public UyghurVoiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a SparkChain config by reflection, calls init on the SDK instance and reports the
     * outcome to the caller and to all queued callbacks; a second caller during an init only
     * queues.
     */
    public void initSdk(InitCallback callback) {
        // Lock-free fast path that relies on sdkReady being volatile.
        if (sdkReady) {
            if (callback != null) callback.onDone(true, null);
            return;
        }
        // Check and set under the list's lock so only one thread proceeds to the actual init.
        synchronized (pendingInitCallbacks) {
            if (sdkInitializing) {
                if (callback != null) pendingInitCallbacks.add(callback);
                return;
            }
            sdkInitializing = true;
            sdkInitAttempted = false;
        }
        try {
            // 触发实际类加载
            int classLoadTrigger = com.iflytek.sparkchain.core.SparkChain.a;
            Class<?> clsSparkChain = com.iflytek.sparkchain.core.SparkChain.class;
            ClassLoader classLoader = clsSparkChain.getClassLoader();
            // May return either a Builder class or the config class itself; buildSparkConfig
            // handles both shapes.
            Class<?> builderClass = findBuilderClass(classLoader);
            Object config = buildSparkConfig(builderClass, classLoader);
            Object instance = clsSparkChain.getMethod("getInst").invoke(null);
            // The init overload is looked up by the config's runtime class, which must match the
            // SDK's declared parameter type.
            Object initCode = clsSparkChain.getMethod("init", Context.class, config.getClass())
                    .invoke(instance, context, config);
            // Unboxing a non-Integer result throws here and ends in the failure branch.
            int code = (Integer) initCode;
            if (code != 0) {
                Log.w(TAG, "SparkChain init failed: code=" + code);
            }
            // Flags are updated before any callback runs, so a callback that calls initSdk again
            // sees the final state.
            sdkInitAttempted = true;
            sdkReady = (code == 0);
            String err = code != 0 ? "code=" + code : null;
            sdkInitializing = false;
            if (callback != null) callback.onDone(sdkReady, err);
            synchronized (pendingInitCallbacks) {
                for (InitCallback cb : pendingInitCallbacks) cb.onDone(sdkReady, err);
                pendingInitCallbacks.clear();
            }
        } catch (Throwable t) {
            // Catches errors as well as exceptions so class-loading failures are reported as
            // "SimpleName: message" instead of crashing.
            String msg = t.getMessage();
            Log.e(TAG, "SparkChain init exception: " + msg, t);
            sdkInitializing = false;
            sdkInitAttempted = true;
            String err = t.getClass().getSimpleName() + ": " + msg;
            if (callback != null) callback.onDone(false, err);
            synchronized (pendingInitCallbacks) {
                for (InitCallback cb : pendingInitCallbacks) cb.onDone(false, err);
                pendingInitCallbacks.clear();
            }
        }
    }

    /**
     * Needs sdkReady and a context; otherwise it records ttsError and leaves ttsPlayer unchanged.
     */
    public void initTts() {
        ttsError = null;
        if (!sdkReady || context == null) {
            ttsError = "SDK ياكى Context تەييار ئەمەس";
            return;
        }
        String ak = getApiKey();
        // Only the last four characters are logged, so "abcdefgh" becomes "***efgh"; keys of four
        // characters or fewer log as "***".
        String maskedAk = (ak != null && ak.length() > 4) ? ("***" + ak.substring(ak.length() - 4)) : "***";
        Log.i(TAG, "TTS create(ug) تەلەپ/request: appId=" + getAppId() + ", apiKey=" + maskedAk + ", voiceName=帕蒂古里, protocol=ws, domain=aisound");
        try {
            // A null result means no TtsConfig builder or no SparkChain instance was usable, which
            // sends control to the legacy path.
            Object player = createTtsPlayer();
            if (player != null) {
                ttsPlayer = player;
                registerTtsCallbacks(ttsPlayer, ttsPlayer.getClass());
                Log.i(TAG, "TTS create(ug) success (TtsConfig): code=0");
                return;
            }
            // Either sets ttsPlayer to a created player or leaves it null with ttsError set.
            createLegacyTts();
        } catch (Throwable e) {
            String errMsg = e.getMessage();
            ttsError = e.getClass().getSimpleName() + ": " + errMsg;
            Log.e(TAG, "initTts failed: " + errMsg, e);
        }
    }

    /** TTS 播放器实例 */
    public Object ttsPlayer;

    /**
     * Speaks through the SDK player, initializing it lazily; a player that is still missing or an
     * aRun call that throws falls back to the WebSocket path.
     */
    public void playUyghurSpeech(String text) {
        if (text == null || text.isEmpty()) return;
        if (ttsPlayer == null) initTts();
        if (ttsPlayer != null) {
            try {
                ttsPlayer.getClass().getMethod("aRun", String.class).invoke(ttsPlayer, text);
                return;
            } catch (Throwable e) {
                Log.e(TAG, "playUyghurSpeech SDK failed: " + e.getMessage(), e);
            }
        }
        speakAsync(text);
    }

    public final void speakAsync(final String text) {
        // Each call starts its own thread, so overlapping calls are not serialized here.
        new Thread(() -> playViaWebSocket(text)).start();
    }

    /** 通过 WebSocket 在线朗读（SDK 播放不可用时的回退） */
    public static void playViaWebSocket(String text) {
        try {
            // A fresh client per utterance; it is released through whichever of the two completion
            // hooks the client fires.
            XfyunTtsClient client = new XfyunTtsClient(getAppId(), getApiKey(), getApiSecret(), "");
            client.speak(text,
                    () -> releaseSpeaker(client),
                    () -> releaseSpeakerOnError(client));
        } catch (Throwable e) {
            if (e.getMessage() != null) e.getMessage();
            Log.e(TAG, "playUyghurSpeechViaWebSocket failed", e);
        }
    }

    public static void releaseSpeaker(XfyunTtsClient client) {
        client.release();
    }

    public static void releaseSpeakerOnError(XfyunTtsClient client) {
        client.release();
    }

    /**
     * Guards sessionId and resultDelivered together so a session snapshot and its delivered flag
     * are always read and changed as one step.
     */
    public final Object lock = new Object();
    /**
     * Recorder and engine of the current session; stopRecognition stops each one and nulls it.
     */
    public Object audioRecorder;
    public Object asrEngine;
    /**
     * Replaced at every start; notifyResult and notifyError read it at delivery time, after the
     * session check.
     */
    public RecognitionCallback callback;

    /** 开始维吾尔语音识别，结果通过 callback 回调 */
    public void startUyghurRecognition(RecognitionCallback cb) {
        // Fails synchronously on the caller's thread when initSdk has not succeeded.
        if (!sdkReady) {
            if (cb != null) cb.onError(-1, "SDK not initialized");
            return;
        }
        // Opens a new session so results or errors still queued from an earlier session are
        // dropped.
        synchronized (lock) {
            sessionId++;
            resultDelivered = false;
        }
        // Assigned before the engine starts so the earliest posted result already finds it.
        callback = cb;
        // Clears audio from the previous session so a saved WAV holds only this session's
        // recording.
        synchronized (pcmBuffer) { pcmBuffer.reset(); }
        startStreamingAsr(cb);
    }

    /** 录音 PCM 缓冲，用于保存 WAV */
    public final ByteArrayOutputStream pcmBuffer = new ByteArrayOutputStream();
    public Consumer<File> wavSavedListener;

    /** 设置录音保存成功回调（在主线程回调） */
    public void setOnWavSavedListener(Consumer<File> listener) {
        this.wavSavedListener = listener;
    }

    /**
     * Creates and configures the ASR engine, registers a proxy for its result callbacks and starts
     * it; only after a zero start code does it create the recorder and route its audio through
     * handleAudioData.
     */
    public final void startStreamingAsr(RecognitionCallback cb) {
        try {
            final Object recognizer;
            Class<?> asrClass = com.iflytek.sparkchain.core.asr.ASR.class;
            Class<?> audioRecorderClass = com.iflytek.sparkchain.core.asr.AudioRecorder.class;

            String accent = getAsrAccent();
            java.lang.reflect.Constructor<?> ctor = asrClass.getConstructor(String.class, String.class, String.class);
            recognizer = ctor.newInstance(getAppId(), getApiKey(), getApiSecret());
            asrEngine = recognizer;
            asrClass.getMethod("language", String.class).invoke(recognizer, "mul_cn");
            asrClass.getMethod("domain", String.class).invoke(recognizer, "");
            // The accent setter is optional; only a missing method is ignored, and other
            // reflective failures go to the outer catch.
            try {
                asrClass.getMethod("accent", String.class).invoke(recognizer, "mandarin");
            } catch (NoSuchMethodException e) { /* 忽略 */ }
            try {
                asrClass.getMethod("", String.class).invoke(recognizer, accent);
            } catch (NoSuchMethodException e) {
                /* 忽略 */
            }
            // Same masking rule as initTts: only the last four characters of each credential are
            // logged.
            String maskedApiKey = getApiKey() != null && getApiKey().length() > 4 ? "***" + getApiKey().substring(getApiKey().length() - 4) : "***";
            String maskedApiSecret = getApiSecret() != null && getApiSecret().length() > 4 ? "***" + getApiSecret().substring(getApiSecret().length() - 4) : "***";
            Log.i(TAG, "ASR 调用参数(大模型接口) / Request params: appId=" + getAppId() + ", apiKey=" + maskedApiKey + ", apiSecret=" + maskedApiSecret + ", language=mul_cn, domain=slm, accent=mandarin, ln=" + accent);

            // Runs on the SDK's callback thread; partial results are skipped and only final ones
            // are cleaned and delivered.
            java.lang.reflect.InvocationHandler callbackHandler = (proxy, method, args) -> {
                try {
                    if ("onResult".equals(method.getName()) && args != null && args.length > 0) {
                        Object result = args[0];
                        if (result != null) {
                            int status = readStatus(result);
                            // A negative status means neither a status field nor getStatus() could
                            // be read, so the result is skipped instead of guessed.
                            if (status < 0) {
                                Log.w(TAG, "ASR status unreadable, skip callback");
                                return null;
                            }
                            if (!isFinalStatus(status)) {
                                return null;
                            }
                            Log.i(TAG, "ASR onResult final status=" + status);
                            String raw = extractText(result);
                            // Under a Kazakh locale, Cyrillic output is converted by
                            // CyrillicTransliterator before delivery.
                            if (raw != null && context != null && LocaleManager.isKk(context)
                                    && CyrillicTransliterator.containsCyrillic(raw)) {
                                raw = CyrillicTransliterator.convert(raw);
                            }
                            String cleaned = sanitizeText(raw);
                            // deliverResult sets resultDelivered at once, so an engine error
                            // arriving after this final result is no longer reported.
                            deliverResult(cleaned != null ? cleaned : "");
                        }
                    } else if ("onError".equals(method.getName()) && args != null && args.length > 0) {
                        Object err = args[0];
                        if (err != null) {
                            // The error object is read through getCode and getErrMsg; unboxing to
                            // int requires getCode to return an Integer.
                            int code = (int) err.getClass().getMethod("getCode").invoke(err);
                            String msg = sanitizeText((String) err.getClass().getMethod("getErrMsg").invoke(err));
                            Log.e(TAG, "ASR onError(大模型接口报错) code=" + code + ", msg=" + (msg != null ? msg : ""));
                            reportAsrError(code, msg != null ? msg : "");
                        }
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "ASR callback exception", t);
                    // Any failure inside the handler becomes code -3, and it is still suppressed
                    // once a result has been delivered.
                    reportAsrError(-3, t.getMessage() != null ? t.getMessage() : "ASR callback");
                }
                return null;
            };
            Object proxyCb = java.lang.reflect.Proxy.newProxyInstance(
                    asrClass.getClassLoader(),
                    new Class[]{com.iflytek.sparkchain.core.asr.AsrCallbacks.class},
                    callbackHandler);
            asrClass.getMethod("registerCallbacks", com.iflytek.sparkchain.core.asr.AsrCallbacks.class).invoke(recognizer, proxyCb);

            // A non-zero start code creates no recorder, clears asrEngine and reports that code
            // synchronously.
            int code = (int) asrClass.getMethod("start", Object.class).invoke(recognizer, (Object) null);
            if (code != 0) {
                Log.w(TAG, "ASR start returned " + code);
                asrEngine = null;
                if (cb != null) cb.onError(code, "ASR start failed");
                return;
            }

            // The 16000 sample rate matches the one saveRecordedAudio writes into the WAV file.
            audioRecorder = audioRecorderClass
                    .getConstructor(int.class, int.class, int.class)
                    .newInstance(16000, 2, 1);

            java.lang.reflect.InvocationHandler audioHandler =
                    (proxy, method, args) -> handleAudioData(recognizer, proxy, method, args);
            Class<?> audioCbClass = com.iflytek.sparkchain.core.asr.AudioRecorder.AudioDataCallback.class;
            Object audioCb = java.lang.reflect.Proxy.newProxyInstance(
                    audioRecorderClass.getClassLoader(),
                    new Class[]{audioCbClass},
                    audioHandler);
            audioRecorderClass.getMethod("registerCallBack", audioCbClass).invoke(audioRecorder, audioCb);
            // Recording starts only after the audio callback is registered, so no captured chunk
            // goes unhandled.
            audioRecorderClass.getMethod("startRecord").invoke(audioRecorder);
        } catch (Throwable t) {
            // If the failure came after the engine was built, asrEngine may still be set, so
            // stopRecognition can stop it.
            Log.e(TAG, "startSparkChainStreamingAsr failed: " + t.getMessage(), t);
            if (cb != null) cb.onError(-2, t.getMessage() != null ? t.getMessage() : "Unknown error");
        }
    }

    /**
     * Takes the session snapshot under the lock and posts to the main thread; it does nothing once
     * a result has been delivered.
     */
    public final void reportAsrError(int code, String message) {
        int session;
        synchronized (lock) {
            if (resultDelivered) return;
            session = sessionId;
        }
        new Handler(Looper.getMainLooper()).post(() -> notifyError(session, code, message));
    }

    /**
     * Checks again on the main thread: an error posted in session 3, followed by a cancel that
     * moves sessionId to 4, is dropped here.
     */
    private void notifyError(int session, int code, String message) {
        synchronized (lock) {
            if (resultDelivered || session != sessionId) return;
        }
        RecognitionCallback cb = callback;
        if (cb != null) cb.onError(code, message != null ? message : "");
    }

    /**
     * Statuses 2 through 5 count as final; any other value, including 0 and 1, is treated as
     * partial and skipped.
     */
    public static boolean isFinalStatus(int status) {
        return status == 2 || status == 3 || status == 4 || status == 5;
    }

    /**
     * Cleans and transliterates the text and marks the current session delivered before posting,
     * so later errors are dropped even before the post runs.
     */
    public final void deliverResult(String text) {
        String cleaned = sanitizeText(text);
        if (context != null && LocaleManager.isKk(context)
                && CyrillicTransliterator.containsCyrillic(cleaned)) {
            cleaned = CyrillicTransliterator.convert(cleaned);
        }
        final String finalText = cleaned;
        int session;
        synchronized (lock) {
            session = sessionId;
            resultDelivered = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> notifyResult(session, finalText));
    }

    /**
     * Checks only the session and not resultDelivered, because this result is what set that flag.
     */
    private void notifyResult(int session, String text) {
        synchronized (lock) {
            if (session != sessionId) return;
        }
        RecognitionCallback cb = callback;
        if (cb != null) cb.onResult(text, true);
    }

    public final String getAsrAccent() {
        if (context != null && LocaleManager.isKk(context)) {
            return "";
        }
        if (context != null && LocaleManager.isUg(context)) {
            return "";
        }
        return "";
    }

    /**
     * Tries the accessors in order and returns the first non-blank trimmed value; it returns null
     * when none exists or all fail.
     */
    public static String readErrorMessage(Object tts, Class<?> ttsClass) {
        if (tts == null || ttsClass == null) {
            return null;
        }
        for (String name : new String[]{"getLastError", "getErrMsg", "getErrorMsg", "getErrorMessage", "getMessage"}) {
            try {
                Object msg = ttsClass.getMethod(name).invoke(tts);
                if (msg != null) {
                    String text = msg.toString().trim();
                    if (!text.isEmpty()) {
                        return text;
                    }
                }
            } catch (Throwable ignored) {
                // Try the next optional accessor.
            }
        }
        return null;
    }

    public boolean isSdkInitialized() {
        return sdkReady;
    }

    /** 停止识别；discard 为 true 时递增 sessionId 并丢弃已录音频，否则保存录音 */
    public void stopRecognition(boolean discard) {
        if (discard) {
            synchronized (lock) {
                sessionId++;
                resultDelivered = false;
            }
            synchronized (pcmBuffer) {
                pcmBuffer.reset();
            }
        }
        try {
            if (audioRecorder != null) {
                // The recorder is stopped before the engine so no further chunks are written to a
                // stopped engine.
                audioRecorder.getClass().getMethod("stopRecord").invoke(audioRecorder);
                audioRecorder = null;
            }
            if (asrEngine != null) {
                // The discard flag is passed through to the engine's stop call.
                asrEngine.getClass().getMethod("stop", boolean.class).invoke(asrEngine, discard);
                asrEngine = null;
            }
            if (!discard) {
                saveRecordedAudio();
            }
        } catch (Throwable ignored) {
        }
    }

    /** 停止识别并保存录音 */
    public void stopRecognition() {
        stopRecognition(false);
    }

    /**
     * Tries three TtsConfig builder names and takes the first that builds a non-null config. It
     * gets the SparkChain instance through getInstance or getInst and asks it for a player; every
     * failure yields null.
     */
    public final Object createTtsPlayer() {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Object config = null;
            for (String name : new String[]{
                    "com.iflytek.sparkchain.core.tts.TtsConfig$Builder",
                    "com.iflytek.sparkchain.tts.TtsConfig$Builder",
                    "com.iflytek.sparkchain.TtsConfig$Builder"}) {
                try {
                    Class<?> configBuilderClass = Class.forName(name, false, classLoader);
                    Object builder = configBuilderClass.getConstructor().newInstance();
                    // Uses the first setter name that exists, "appID" or "appId", through
                    // invokeFirstSetter.
                    invokeFirstSetter(builder, configBuilderClass, new String[]{"appID", "appId"}, getAppId());
                    invokeStringSetter(builder, configBuilderClass, "apiKey", getApiKey());
                    invokeStringSetter(builder, configBuilderClass, "apiSecret", getApiSecret());
                    invokeStringSetter(builder, configBuilderClass, "language", "");
                    invokeStringSetter(builder, configBuilderClass, "voiceName", "");
                    invokeStringSetter(builder, configBuilderClass, "domain", "aisound");
                    invokeStringSetter(builder, configBuilderClass, "protocol", "");
                    // Numeric settings are applied only if an int setter with that name exists.
                    invokeIntSetter(builder, configBuilderClass, "speed", 50);
                    invokeIntSetter(builder, configBuilderClass, "volume", 80);
                    config = configBuilderClass.getMethod("build").invoke(builder);
                    if (config != null) break;
                } catch (Throwable ignored) {
                    // Try the next optional TtsConfig package.
                }
            }
            if (config == null) return null;

            Class<?> sparkChainClass = Class.forName("com.iflytek.sparkchain.core.SparkChain", false, classLoader);
            Object sparkChain = null;
            try {
                sparkChain = sparkChainClass.getMethod("getInstance").invoke(null);
            } catch (Throwable ignored) {
                // Fall back to getInst below.
            }
            if (sparkChain == null) {
                try {
                    sparkChain = sparkChainClass.getMethod("getInst").invoke(null);
                } catch (Throwable ignored) {
                    // Keep null and let caller use the legacy TTS fallback.
                }
            }
            if (sparkChain == null) return null;

            // Looked up by the config's runtime class, so it must match the SDK's declared
            // parameter type.
            Method createTts = sparkChain.getClass().getMethod("createTtsPlayer", config.getClass());
            return createTts.invoke(sparkChain, config);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Builds a TTS object with a three-String constructor or, if that is missing, with a (String,
     * String, int) constructor plus a separate setApiSecret. It then runs the non-public create
     * step and keeps the player only when create returns 0.
     */
    public final void createLegacyTts() throws Exception {
        Class<?> ttsClass = com.iflytek.sparkchain.core.tts.TTS.class;
        try {
            java.lang.reflect.Constructor<?> ctor = ttsClass.getConstructor(String.class, String.class, String.class);
            ttsPlayer = ctor.newInstance(getAppId(), getApiKey(), getApiSecret());
        } catch (NoSuchMethodException e) {
            java.lang.reflect.Constructor<?> ctor2 = ttsClass.getConstructor(String.class, String.class, int.class);
            ttsPlayer = ctor2.newInstance(getAppId(), getApiKey(), 0);
            invokeSetterQuietly(ttsPlayer, ttsClass, "setApiSecret", getApiSecret());
        }

        invokeSetterQuietly(ttsPlayer, ttsClass, "setVoiceName", "");
        invokeSetterQuietly(ttsPlayer, ttsClass, "setProtocol", "");
        invokeSetterQuietly(ttsPlayer, ttsClass, "setDomain", "aisound");
        // 通过反射调用非公开的 create(String) 方法
        String ttsInitParam = "";
        // getDeclaredMethod finds only methods declared on TTS itself, and setAccessible is needed
        // because create is not public.
        java.lang.reflect.Method createMethod = ttsClass.getDeclaredMethod("create", String.class);
        createMethod.setAccessible(true);
        Object result = createMethod.invoke(ttsPlayer, ttsInitParam);
        int code = (Integer) result;
        Log.i(TAG, "TTS create(ug) قايتۇرۇش/response: code=" + code);
        if (code != 0) {
            String hint = "";
            // Known codes get a hint suffix; any other non-zero code reports only the number.
            if (code == 35) {
                hint = " (ئىجازەتسىز/مۇلازىمەت ئېچىلمىگەن)";
            } else if (code == 1) {
                hint = " (پارامېتىر ياكى ئىنىتسىيال خاتا)";
            } else if (code == 3) {
                hint = " (ئىنىتسىيال/سەۋىيە ياكى تور؛ سېرۋېر/تور تەكشۈرۈڭ)";
            } else if (code == 5) {
                hint = " (پارامېتىر قىممىتى ياكى سۈپەرچى رۇخسىتى؛ كونسول تەكشۈرۈڭ)";
            } else if (code == 9) {
                hint = " (پارامېتىر يېتەرسىز؛ voiceName/protocol/domain/apiSecret تەكشۈرۈڭ)";
            }
            String message = "سېرۋېردىن قايتقان خاتالىق كودى: " + code + hint;
            // Optional detail from readErrorMessage is appended after " | msg=" when it is
            // non-blank.
            String detail = readErrorMessage(ttsPlayer, ttsClass);
            ttsError = message;
            if (detail != null && !detail.isEmpty()) {
                Log.w(TAG, "TTS create(ug) مۇلازىمەت خاتالىق ئۇچۇرى/error msg: " + detail);
                ttsError = message + " | msg=" + detail;
            }
            Log.w(TAG, "TTS create(ug) failed: " + ttsError);
            // Dropping the player makes the next playUyghurSpeech call run initTts again.
            ttsPlayer = null;
            return;
        }
        registerTtsCallbacks(ttsPlayer, ttsClass);
    }

    /**
     * Registers a proxy whose every method returns null, so callbacks from the player are accepted
     * and ignored.
     */
    public static void registerTtsCallbacks(Object tts, Class<?> ttsClass) throws Exception {
        Object callback = java.lang.reflect.Proxy.newProxyInstance(
                ttsClass.getClassLoader(),
                new Class[]{com.iflytek.sparkchain.core.tts.TTSCallbacks.class},
                (proxy, method, args) -> null);
        ttsClass.getMethod("registerCallbacks", com.iflytek.sparkchain.core.tts.TTSCallbacks.class)
                .invoke(tts, callback);
    }

    /**
     * Tries a String parameter, then an Object parameter; only a missing String overload triggers
     * the second lookup, and exceptions thrown by the invoked setter propagate.
     */
    public static void invokeStringSetter(Object target, Class<?> targetClass, String name, String value) throws Exception {
        try {
            targetClass.getMethod(name, String.class).invoke(target, value);
        } catch (NoSuchMethodException e) {
            try {
                targetClass.getMethod(name, Object.class).invoke(target, value);
            } catch (Throwable ignored) {
                // Optional TtsConfig setter is not available in this SDK version.
            }
        }
    }

    /**
     * Moves to the next name only when invokeStringSetter throws; because that method swallows a
     * missing setter, the first name returns quietly even when absent.
     */
    public static void invokeFirstSetter(Object target, Class<?> targetClass, String[] names, String value) throws Exception {
        for (String name : names) {
            try {
                invokeStringSetter(target, targetClass, name, value);
                return;
            } catch (Throwable ignored) {
                // Try the next optional setter name.
            }
        }
    }

    /**
     * Every failure, including a missing method, is swallowed.
     */
    public static void invokeIntSetter(Object target, Class<?> targetClass, String name, int value) {
        try {
            targetClass.getMethod(name, int.class).invoke(target, value);
        } catch (Throwable ignored) {
            // Optional TtsConfig setter is not available in this SDK version.
        }
    }

    /**
     * Accepts only a String parameter and swallows every failure.
     */
    public static void invokeSetterQuietly(Object target, Class<?> targetClass, String name, String value) {
        try {
            targetClass.getMethod(name, String.class).invoke(target, value);
        } catch (Throwable ignored) {
            // Optional setter is not available in this SDK version.
        }
    }

    /**
     * Returns the first Builder class found among three names; if none exists it returns the plain
     * SparkChainConfig class, and if that is missing too it throws.
     */
    public static Class<?> findBuilderClass(ClassLoader loader) throws Exception {
        String[] candidates = {
                "com.iflytek.sparkchain.core.SparkChainConfig$Builder",
                "com.iflytek.sparkchain.SparkChainConfig$Builder",
                "com.iflytek.sparkchain.config.SparkChainConfig$Builder"
        };
        for (String name : candidates) {
            try {
                return Class.forName(name, false, loader);
            } catch (ClassNotFoundException ignored) {
                // Try the next builder class name.
            }
        }
        try {
            return Class.forName("com.iflytek.sparkchain.core.SparkChainConfig", false, loader);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException("SparkChainConfig and Builder not found", e);
        }
    }

    /**
     * The first shape uses a no-arg constructor and then appId, apiKey, apiSecret and build. The
     * fallback calls a static builder() and chains appID, apiKey and apiSecret, all looked up on
     * clsConfig, returning the last call's result as the config.
     */
    public static Object buildSparkConfig(Class<?> clsConfig, ClassLoader loader) throws Exception {
        try {
            // 通过无参构造的 Builder 设置参数后 build()
            Object builder = clsConfig.getConstructor().newInstance();
            Class<?> clsBuilder = builder.getClass();
            clsBuilder.getMethod("appId", String.class).invoke(builder, getAppId());
            clsBuilder.getMethod("apiKey", String.class).invoke(builder, getApiKey());
            clsBuilder.getMethod("apiSecret", String.class).invoke(builder, getApiSecret());
            return clsBuilder.getMethod("build").invoke(builder);
        } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
            // 回退：静态 builder() -> appID(..) -> apiKey(..) -> apiSecret(..)
            Object builder = clsConfig.getMethod("builder").invoke(null);
            builder = clsConfig.getMethod("appID", String.class).invoke(builder, getAppId());
            builder = clsConfig.getMethod("apiKey", String.class).invoke(builder, getApiKey());
            return clsConfig.getMethod("apiSecret", String.class).invoke(builder, getApiSecret());
        }
    }

    /**
     * Every recorded chunk is written to the engine first and then appended to pcmBuffer; a chunk
     * whose write fails is not buffered, and other callback methods are ignored.
     */
    private Object handleAudioData(Object recognizer, Object proxy, Method method, Object[] args) throws Throwable {
        if ("onAudioData".equals(method.getName()) && args != null && args.length >= 1) {
            Object arg = args[0];
            if (arg != null) {
                try {
                    final byte[] data = (byte[]) arg;
                    recognizer.getClass().getMethod("write", byte[].class).invoke(recognizer, data);
                    synchronized (pcmBuffer) { pcmBuffer.write(data); }
                } catch (Throwable ignored) {}
            }
        }
        return null;
    }

    /**
     * Takes and clears the buffered PCM under its lock, so a second call saves nothing. Empty
     * audio or a null directory writes no file, and the listener is posted to the main thread only
     * after a successful write.
     */
    public final void saveRecordedAudio() {
        final byte[] data;
        synchronized (pcmBuffer) {
            if (pcmBuffer.size() == 0) return;
            data = pcmBuffer.toByteArray();
            pcmBuffer.reset();
        }
        try {
            File dir = context != null ? AppUtils.getInstance(context).checkDir() : null;
            if (dir == null) return;
            // Files are named by the current time in milliseconds with a .wav suffix.
            File wavFile = new File(dir, "" + System.currentTimeMillis() + ".wav");
            writeWavFile(wavFile, data, 16000, 1);
            if (wavSavedListener != null)
                new Handler(Looper.getMainLooper()).post(() -> notifyWavSaved(wavFile));
        } catch (Throwable ignored) {}
    }

    private void notifyWavSaved(File f) {
        // Listener exceptions are swallowed so they cannot break the main-thread loop.
        try { wavSavedListener.accept(f); } catch (Throwable ignored) {}
    }

    public static void writeWavFile(File wav, byte[] pcm, int sampleRateHz, int channels) throws IOException {
        // try-with-resources closes the stream even when the write fails; the IOException still
        // reaches the caller.
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(addWavHeader(pcm, sampleRateHz, channels));
        }
    }

    public static byte[] addWavHeader(byte[] data, int sampleRate, int channels) throws IOException {
        long dataLen = data.length;
        // Assumes 16-bit samples: 16000 Hz mono gives 16000 * 1 * 2 = 32000 bytes per second.
        long byteRate = sampleRate * channels * 2L;
        long totalLen = 36L + dataLen;
        // Initial capacity is 8 + 36 + PCM length, so 32000 bytes of PCM gives 32044.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) (8 + totalLen));
        out.write(new byte[]{});
        out.write(new byte[]{});
        out.write(new byte[]{});
        out.write(new byte[]{});
        out.write(new byte[]{});
        out.write(new byte[]{});
        out.write(new byte[]{});
        out.write(new byte[]{});
        out.write(data);
        return out.toByteArray();
    }

    /**
     * Returns the first accessor result that is a String; non-String returns are skipped, and ""
     * is returned when none applies.
     */
    public static String extractText(Object result) {
        if (result == null) return "";
        for (String m : new String[]{"getBestMatchText", "getText", "getResult"}) {
            try {
                Object o = result.getClass().getMethod(m).invoke(result);
                if (o instanceof String) return (String) o;
            } catch (Throwable ignored) {}
        }
        return "";
    }

    /**
     * 读取识别结果的状态值：先读字段，再调用 getStatus()，都失败时返回 -1。
     */
    public static int readStatus(Object result) {
        if (result == null) return -1;
        int s = readStatusField(result);
        // A negative field value is treated as unreadable and falls through to getStatus().
        if (s >= 0) return s;
        try {
            Object o = result.getClass().getMethod("getStatus").invoke(result);
            if (o instanceof Number) return ((Number) o).intValue();
        } catch (Throwable ignored) {}
        return -1;
    }

    /**
     * Walks the class hierarchy upward and returns the first field named status, mStatus or
     * nStatus whose type is int or Integer; a null Integer gives -1, and same-named fields of
     * other types are skipped.
     */
    public static int readStatusField(Object result) {
        try {
            for (Class<?> c = result.getClass(); c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    String n = f.getName();
                    if ("status".equals(n) || "mStatus".equals(n) || "nStatus".equals(n)) {
                        f.setAccessible(true);
                        Class<?> t = f.getType();
                        if (t == int.class) return f.getInt(result);
                        if (t == Integer.class) {
                            Integer v = (Integer) f.get(result);
                            return v != null ? v : -1;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        return -1;
    }

    /** 去掉无效 UTF-16 代理项、易显示为 □ 的字符，避免维吾尔文等输入框出现方块。 */
    public static String sanitizeText(String s) {
        if (s == null || s.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Replacement characters, NUL, U+00A1 and U+00A3 are dropped outright.
            if (c == 0xFFFD || c == 0x0000 || c == 0x00A1 || c == 0x00A3) {
                continue;
            }
            // A high surrogate is kept only with a following low surrogate, appended as one code
            // point; a lone high surrogate is dropped.
            if (Character.isHighSurrogate(c)) {
                if (i + 1 < s.length()) {
                    char next = s.charAt(i + 1);
                    if (Character.isLowSurrogate(next)) {
                        int cp = Character.toCodePoint(c, next);
                        if (cp >= 0x20 || cp == 0x0A || cp == 0x0D || cp == 0x09) {
                            sb.appendCodePoint(cp);
                        }
                        i++;
                    }
                }
                continue;
            }
            // A low surrogate reached here has no preceding high surrogate, so it is dropped.
            if (Character.isLowSurrogate(c)) {
                continue;
            }
            if (c < 0x20 && c != 0x0A && c != 0x0D && c != 0x09) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
