/*
 * Wraps a speech SDK that is reached only through reflection, so the app builds and runs without
 * it on the classpath. A singleton initializes the SDK once, builds a text-to-speech player for
 * Uyghur text, and runs streaming speech recognition fed from a microphone recorder. initSdk must
 * succeed before initTts or startUyghurRecognition do any work. playUyghurSpeech creates the
 * player on first use, and it falls back to a WebSocket client on a worker thread when there is no
 * player or the SDK call throws. During recognition each PCM chunk goes both to the recognizer and
 * to a shared buffer, which stopRecognition turns into a WAV file and passes to a main-thread
 * listener.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jalroza.rawanyol.data.Util;

import app.core.XfyunTtsClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 科大讯飞开放平台 SDK（星火SDK / iFlytek Spark SDK）封装：
 * - 初始化：SparkChain.init(context, config)
 * - TTS：创建维吾尔语 TTS 实例，按维吾尔语文本播放（aRun）
 * - ASR：将 AudioRecorder 的 PCM 持续 write 到 ASR，并通过 AsrCallbacks 回调识别结果
 */
public class UyghurVoiceHelper {

    // 日志 TAG（便于在 Logcat 里筛选）
    private static final String TAG = "UyghurVoiceHelper";

    /** ASR 回调 */
    public interface AsrResultCallback {
        /**
         * isLast is true only when the SDK result status equals 2, and text is never null because
         * an empty string replaces it. This is called on whatever thread the SDK uses to deliver
         * results.
         */
        void onResult(String text, boolean isLast);
        /**
         * errorCode is -1 when the SDK is not initialized and -2 when the reflective setup throws.
         * Otherwise it is the code taken from the SDK error object.
         */
        void onError(int errorCode, String message);
    }

    /**
     * SDK 初始化回调（在调用 initSdk 的线程上回调）
     *
     * @param success true 表示 SparkChain.init 返回码为 0；false 表示初始化失败
     * @param errorMsg 失败时的错误信息（成功时为 null）
     */
    public interface InitCallback {
        /**
         * A caller that arrives while another initSdk call is running is queued, and it gets this
         * callback later on the thread that ran the initialization.
         */
        void onDone(boolean success, String errorMsg);
    }

    /** 默认单例 */
    private static UyghurVoiceHelper sInstance;
    /** 应用 Context：只保存 ApplicationContext，避免持有 Activity/Service 造成内存泄漏 */
    private final Context appContext;

    // SDK 初始化状态与互斥标志（volatile：多线程可见性；并通过 pendingInitCallbacks 处理并发初始化）
    private volatile boolean sdkInitialized = false;
    /**
     * initInProgress lets only one caller run the reflective init at a time; it is read and set
     * under the pendingInitCallbacks lock.
     */
    private volatile boolean initInProgress = false;
    private volatile boolean initCallbackFired = false;
    /**
     * Holds callbacks from callers that arrived during a running init; the list also serves as the
     * lock for the in-progress check.
     */
    private final List<InitCallback> pendingInitCallbacks = new ArrayList<>();

    // 最后一次 TTS 初始化错误信息
    private String mLastTtsInitError = null;

    // TTS 实例（通过反射调用 SDK）
    private Object ttsPlayer;
    // ASR 实例 + 录音实例（录音 PCM 会持续写入 ASR 引擎）
    private Object asrRecognizer;
    private Object asrAudioRecorder;
    /**
     * This is replaced on each startUyghurRecognition call and read by the recognizer proxy on SDK
     * threads.
     */
    private AsrResultCallback asrResultCallback;

    // 录音 PCM 缓冲：用于录音结束后把 PCM 保存为 wav
    private final ByteArrayOutputStream pcmBuffer = new ByteArrayOutputStream();

    /**
     * If this is null, the WAV file is still written but no one is notified.
     */
    private java.util.function.Consumer<File> onWavSavedListener;

    /**
     * 保存完 wav 后的回调（在主线程执行）
     *
     * @param listener file 为保存后的 wav 文件
     */
    public void setOnWavSavedListener(java.util.function.Consumer<File> listener) {
        this.onWavSavedListener = listener;
    }

    // --- SparkChain 鉴权：appId/apiKey/apiSecret ---
    private static final String SPARK_APPID = "";
    private static final String SPARK_API_KEY = "";
    private static final String SPARK_API_SECRET = "";

    // --- 维吾尔语（TTS）发音人与协议 ---
    private static final String TTS_VOICE_NAME_UYGHUR = "";
    private static final String TTS_DOMAIN_AISOUND = "aisound";
    private static final String TTS_PROTOCOL_WS = "";

    // ASR 录音参数：16k 单声道
    private static final int ASR_SAMPLE_RATE = 16000;
    /**
     * With 16-bit samples this gives 2 bytes per frame, so one second of audio is 16000 * 1 * 2 =
     * 32000 bytes.
     */
    private static final int ASR_CHANNELS = 1;

    // --- TTS 文本编码 ---
    private static final String TTS_TEXT_ENCODING = "UTF-8";


    /**
     * This is private so that instances only come from getInstance, which passes in the
     * application context.
     */
    private UyghurVoiceHelper(Context context) {
        this.appContext = context;
    }

    /**
     * 获取单例实例。
     * 传入的 Context 会被转换为 ApplicationContext，避免内存泄漏。
     */
    public static synchronized UyghurVoiceHelper getInstance(Context context) {
        // The first call with a non-null context creates the instance, and later calls ignore
        // their context. If no instance exists yet and the context is null, this returns null.
        if (sInstance == null && context != null) {
            sInstance = new UyghurVoiceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * SparkChain SDK 初始化：
     * - 使用内置鉴权（appId/apiKey/apiSecret）
     * - 在当前线程同步调用 SparkChain.init
     * - 结果通过 InitCallback 交付，初始化进行中时的并发调用会在完成后一并回调
     *
     * @param callback 初始化结果回调（可为 null）
     */
    public void initSdk(final InitCallback callback) {
        // This check runs without the lock. A successful init is never reset in this class, so
        // later calls get an immediate success.
        if (sdkInitialized) {
            if (callback != null) callback.onDone(true, null);
            return;
        }
        // The check and set of initInProgress happen under the list lock, so only one caller goes
        // on to the reflection below. A failed init clears the flag, which lets a later call try
        // again.
        synchronized (pendingInitCallbacks) {
            if (initInProgress) {
                if (callback != null) pendingInitCallbacks.add(callback);
                return;
            }
            initInProgress = true;
            initCallbackFired = false;
        }

        // Everything below runs on the calling thread and blocks it until SparkChain.init returns.
        try {
            // 反射获取类与方法
            // SparkChain init：SparkChainConfig.builder().appId/apiKey/apiSecret + SparkChain.getInst().init(context, config)
            Class<?> sparkChainClass = Class.forName("com.iflytek.sparkchain.core.SparkChain");
            ClassLoader cl = sparkChainClass.getClassLoader();
            // The builder class is resolved first because buildConfig needs it to produce the
            // config object that init accepts.
            Class<?> builderClass = loadConfigBuilderClass(cl);
            Object config = buildConfig(builderClass, cl);
            // SparkChain.getInst() 位于 SparkChain 类本身（静态方法）
            Object sparkChain = sparkChainClass.getMethod("getInst").invoke(null);
            // init 一般是 public int init(Context, SparkChainConfig)
            int code = (Integer) sparkChainClass.getMethod("init", Context.class, config.getClass())
                    .invoke(sparkChain, appContext, config);
            if (code != 0) {
                // 返回值非 0 表示初始化失败，这里仅打印日志
                Log.w(TAG, "SparkChain init failed: code=" + code);
            }

            // 无论成功/失败，都通知等待队列（避免并发调用 initSdk 时丢回调）
            initCallbackFired = true;
            // A non-zero return code leaves the SDK marked as not initialized, so the next initSdk
            // call runs the whole sequence again.
            sdkInitialized = (code == 0); // 只有返回码为 0 才认为初始化可用
            // For example, a return code of 11 reaches every callback as success=false with the
            // message "code=11".
            String errMsg = (code == 0) ? null : ("code=" + code);
            // The flag is cleared before callbacks run, so a callback that calls initSdk after a
            // failure starts a new attempt instead of being queued.
            initInProgress = false;
            if (callback != null) callback.onDone(sdkInitialized, errMsg);
            // Queued callbacks run on this thread while the list lock is held. The lock is
            // reentrant, so a callback may call initSdk again without deadlock.
            synchronized (pendingInitCallbacks) {
                for (InitCallback cb : pendingInitCallbacks) cb.onDone(sdkInitialized, errMsg);
                pendingInitCallbacks.clear();
            }
        } catch (Throwable t) {
            // 反射失败：未集成星火 SDK 或类名方法不匹配
            String tMsg = t != null ? t.getMessage() : "";
            Log.e(TAG, "SparkChain init exception: " + tMsg, t);
            initInProgress = false;
            initCallbackFired = true;
            // The error text has the form "SimpleClassName: message", for example
            // "ClassNotFoundException: ..." when the SDK classes are absent.
            String errMsg2 = t != null ? (t.getClass().getSimpleName() + ": " + tMsg) : "Unknown";
            if (callback != null) callback.onDone(false, errMsg2);
            synchronized (pendingInitCallbacks) {
                for (InitCallback cb : pendingInitCallbacks) cb.onDone(false, errMsg2);
                pendingInitCallbacks.clear();
            }
        }
    }

    /**
     * 查找 SparkChainConfig 的 Builder 类：
     * - Builder 可能在不同包路径（core/根包/config），这里逐个尝试
     * - 都找不到时退回 com.iflytek.sparkchain.core.SparkChainConfig
     */
    private static Class<?> loadConfigBuilderClass(ClassLoader loader) throws Exception {
        // Candidates are tried in order and the first one that loads wins. Passing false to
        // Class.forName loads the class without running its static initializers.
        String[] builderCandidates = new String[] {
                "com.iflytek.sparkchain.core.SparkChainConfig$Builder",
                "com.iflytek.sparkchain.SparkChainConfig$Builder",
                "com.iflytek.sparkchain.config.SparkChainConfig$Builder",
        };
        for (String name : builderCandidates) {
            try {
                return Class.forName(name, false, loader);
            } catch (ClassNotFoundException ignored) {}
        }
        // As a last resort this returns the config class itself, and buildConfig then reaches it
        // through its static builder() method.
        try {
            return Class.forName("com.iflytek.sparkchain.core.SparkChainConfig", false, loader);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException("SparkChainConfig and Builder not found", e);
        }
    }

    /** 构建 SparkChainConfig 实例（兼容构造器 + builder） */
    private static Object buildConfig(Class<?> clsOrBuilder, ClassLoader loader) throws Exception {
        // 先尝试：类本身有 public 无参构造器，链式设置后 build()
        try {
            // First style: a public no-argument constructor, setters called on the instance, then
            // build(). Only NoSuchMethodException and InvocationTargetException switch to the
            // second style; other reflection errors propagate to initSdk.
            Object instance = clsOrBuilder.getConstructor().newInstance();
            instance.getClass().getMethod("appId", String.class).invoke(instance, SPARK_APPID);
            instance.getClass().getMethod("apiKey", String.class).invoke(instance, SPARK_API_KEY);
            instance.getClass().getMethod("apiSecret", String.class).invoke(instance, SPARK_API_SECRET);
            return instance.getClass().getMethod("build").invoke(instance);
        } catch (NoSuchMethodException | InvocationTargetException e) {
            // 再尝试“通过静态 builder() 拿到”的风格
            Object builder = clsOrBuilder.getMethod("builder").invoke(null);
            // Second style: builder() is called, then appID, apiKey and apiSecret are chained,
            // each invoked on the value the previous call returned. The value returned by
            // apiSecret is used as the config.
            Object b2 = clsOrBuilder.getMethod("appID", String.class).invoke(builder, SPARK_APPID);
            Object b3 = clsOrBuilder.getMethod("apiKey", String.class).invoke(b2, SPARK_API_KEY);
            return clsOrBuilder.getMethod("apiSecret", String.class).invoke(b3, SPARK_API_SECRET);
        }
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * TTS 初始化：创建 TTS 实例，后续可用于播放（aRun）。
     */
    public void initTts() {
        // The error is cleared on every call, so it only describes the most recent attempt.
        mLastTtsInitError = null;
        // In this case the method records an error and returns without touching ttsPlayer, so
        // playUyghurSpeech will use the WebSocket path.
        if (!sdkInitialized || appContext == null) {
            mLastTtsInitError = "SDK \u064a\u0627\u0643\u0649 Context \u062a\u06d5\u064a\u064a\u0627\u0631 \u0626\u06d5\u0645\u06d5\u0633";
            return;
        }
        String apiKeyMask = "****";
        // Only a masked placeholder for the key is logged, never the key itself.
        Log.i(TAG, "TTS create(ug) \u062a\u06d5\u0644\u06d5\u067e/request: appId=YOUR_APP_ID, apiKey=" + apiKeyMask + ", voiceName=\u5e15\u8482\u53e4\u91cc, protocol=ws, domain=aisound");
        try {
            // The config-builder path is preferred. If it returns null, initTtsViaCoreTts runs,
            // and it throws when its class is missing; that exception lands in the catch below.
            Object ttsFromConfig = tryCreateTtsViaTtsConfig();
            if (ttsFromConfig != null) {
                ttsPlayer = ttsFromConfig;
                // ttsPlayer is assigned before the callbacks are registered, so if registration
                // throws, the player is kept and the error is recorded.
                registerTtsCallbacks(ttsPlayer, ttsPlayer.getClass());
                Log.i(TAG, "TTS create(ug) success (TtsConfig): code=0");
                return;
            }
            initTtsViaCoreTts();
        } catch (Throwable t) {
            String msg = t != null ? t.getMessage() : "";
            // For example, a missing class produces an error of the form "ClassNotFoundException:
            // <class name>".
            mLastTtsInitError = (t != null ? t.getClass().getSimpleName() : "") + ": " + msg;
            Log.e(TAG, "initTts failed: " + msg, t);
        }
    }

    /**
     * 通过 TtsConfig.Builder 构建配置，再用 SparkChain.createTtsPlayer(config) 创建播放器；失败返回 null。
     */
    private Object tryCreateTtsViaTtsConfig() {
        try {
            // Classes are looked up through the application's class loader and are not initialized
            // at this stage.
            ClassLoader cl = appContext.getClassLoader();
            // Any failure for one candidate is swallowed and the next candidate is tried. This
            // covers a missing class, a missing constructor or a failure in build().
            String[] configCandidates = {
                    "com.iflytek.sparkchain.core.tts.TtsConfig$Builder",
                    "com.iflytek.sparkchain.tts.TtsConfig$Builder",
                    "com.iflytek.sparkchain.TtsConfig$Builder",
            };
            Object config = null;
            for (String name : configCandidates) {
                try {
                    Class<?> bc = Class.forName(name, false, cl);
                    Object b = bc.getConstructor().newInstance();
                    // The setter return values are ignored, so this path depends on each setter
                    // changing the builder object b in place.
                    chainCallAny(b, bc, new String[]{"appID", "appId"}, SPARK_APPID);
                    chainCall(b, bc, "apiKey", SPARK_API_KEY);
                    chainCall(b, bc, "apiSecret", SPARK_API_SECRET);
                    // The language setter receives the same constant as the voice name.
                    chainCall(b, bc, "language", TTS_VOICE_NAME_UYGHUR);
                    chainCall(b, bc, "voiceName", TTS_VOICE_NAME_UYGHUR);
                    chainCall(b, bc, "domain", TTS_DOMAIN_AISOUND);
                    chainCall(b, bc, "protocol", TTS_PROTOCOL_WS);
                    // The speed is set to 50 and the volume to 80. A builder that has no int
                    // setter with these names ignores the call silently.
                    chainCallInt(b, bc, "speed", 50);
                    chainCallInt(b, bc, "volume", 80);
                    // A null result from build() moves on to the next candidate.
                    config = bc.getMethod("build").invoke(b);
                    if (config != null) break;
                } catch (Throwable ignored) {}
            }
            if (config == null) return null;

            Class<?> sparkChainClass = Class.forName("com.iflytek.sparkchain.core.SparkChain", false, cl);
            Object sparkChain = null;
            // getInstance is tried first and getInst second, because either may be the SDK's
            // static accessor.
            try {
                sparkChain = sparkChainClass.getMethod("getInstance").invoke(null);
            } catch (Throwable ignored) {}
            if (sparkChain == null) {
                try {
                    sparkChain = sparkChainClass.getMethod("getInst").invoke(null);
                } catch (Throwable ignored) {}
            }
            if (sparkChain == null) return null;
            // The method is looked up by the exact runtime class of the config. Any failure here
            // is caught below and returns null.
            return sparkChain.getClass().getMethod("createTtsPlayer", config.getClass()).invoke(sparkChain, config);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The setter with a String parameter is tried first, then one with an Object parameter. When
     * neither exists the call does nothing, but an exception thrown by the String setter itself
     * propagates.
     */
    private static void chainCall(Object b, Class<?> bc, String method, String value) throws Exception {
        try {
            bc.getMethod(method, String.class).invoke(b, value);
        } catch (NoSuchMethodException ignored) {
            // 降级
            try { bc.getMethod(method, Object.class).invoke(b, value); } catch (Throwable ignored2) {}
        }
    }

    /**
     * This stops at the first name for which chainCall completes. Because chainCall also completes
     * when neither setter exists, the next name is tried only if a call actually throws.
     */
    private static void chainCallAny(Object b, Class<?> bc, String[] methodNames, String value) throws Exception {
        for (String m : methodNames) {
            try { chainCall(b, bc, m, value); return; } catch (Throwable ignored) {}
        }
    }

    /**
     * Every failure is ignored, so a missing int setter leaves the SDK default in place.
     */
    private static void chainCallInt(Object b, Class<?> bc, String method, int value) {
        try {
            bc.getMethod(method, int.class).invoke(b, value);
        } catch (Throwable ignored) {}
    }

    // ---- 兜底：com.iflytek.sparkchain.core.tts.TTS ----
    private void initTtsViaCoreTts() throws Exception {
        // The SDK's TTS class is loaded here, and a ClassNotFoundException goes up to initTts,
        // which records it.
        Class<?> ttsClass = Class.forName("com.iflytek.sparkchain.core.tts.TTS");
        try {
            // The (String, String, String) constructor is preferred. Without it, the (String,
            // String, int) constructor is used with 0 and the API secret is set separately.
            Constructor<?> ctor3 = ttsClass.getConstructor(String.class, String.class, String.class);
            ttsPlayer = ctor3.newInstance(SPARK_APPID, SPARK_API_KEY, TTS_VOICE_NAME_UYGHUR);
        } catch (NoSuchMethodException e) {
            Constructor<?> ctor2 = ttsClass.getConstructor(String.class, String.class, int.class);
            ttsPlayer = ctor2.newInstance(SPARK_APPID, SPARK_API_KEY, 0);
            invokeSetter(ttsPlayer, ttsClass, "setApiSecret", SPARK_API_SECRET);
        }
        // These setters are best effort: a missing method or a failure leaves that property unset.
        invokeSetter(ttsPlayer, ttsClass, "setVoiceName", TTS_VOICE_NAME_UYGHUR);
        invokeSetter(ttsPlayer, ttsClass, "setProtocol", TTS_PROTOCOL_WS);
        invokeSetter(ttsPlayer, ttsClass, "setDomain", TTS_DOMAIN_AISOUND);
        // getDeclaredMethod together with setAccessible reaches create even when it is not public.
        // It only finds a method declared on this class itself, not one it inherits.
        Method createMethod = ttsClass.getDeclaredMethod("create", String.class);
        createMethod.setAccessible(true);
        // A return code of 0 means the player is ready; any other value is treated as a failure
        // below.
        int ttsCode = (int) createMethod.invoke(ttsPlayer, TTS_VOICE_NAME_UYGHUR);
        Log.i(TAG, "TTS create(ug) \u0642\u0627\u064a\u062a\u06c7\u0631\u06c7\u0634/response: code=" + ttsCode);
        if (ttsCode != 0) {
            // Codes 35, 1, 3, 5 and 9 each get a fixed hint added; any other code gets none. For
            // example, code 7 records only the prefix followed by 7.
            String codeHint = (ttsCode == 35)
                    ? " (\u0626\u0649\u062c\u0627\u0632\u06d5\u062a\u0633\u0649\u0632/\u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a \u0626\u06d0\u0686\u0649\u0644\u0645\u0649\u06af\u06d5\u0646)"
                    : (ttsCode == 1)
                    ? " (\u067e\u0627\u0631\u0627\u0645\u06d0\u062a\u0649\u0631 \u064a\u0627\u0643\u0649 \u0626\u0649\u0646\u0649\u062a\u0633\u0649\u064a\u0627\u0644 \u062e\u0627\u062a\u0627)"
                    : (ttsCode == 3)
                    ? " (\u0626\u0649\u0646\u0649\u062a\u0633\u0649\u064a\u0627\u0644/\u0633\u06d5\u06cb\u0649\u064a\u06d5 \u064a\u0627\u0643\u0649 \u062a\u0648\u0631\u061b \u0633\u06d0\u0631\u06cb\u06d0\u0631/\u062a\u0648\u0631 \u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u06ad)"
                    : (ttsCode == 5)
                    ? " (\u067e\u0627\u0631\u0627\u0645\u06d0\u062a\u0649\u0631 \u0642\u0649\u0645\u0645\u0649\u062a\u0649 \u064a\u0627\u0643\u0649 \u0633\u06c8\u067e\u06d5\u0631\u0686\u0649 \u0631\u06c7\u062e\u0633\u0649\u062a\u0649\u061b \u0643\u0648\u0646\u0633\u0648\u0644 \u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u06ad)"
                    : (ttsCode == 9)
                    ? " (\u067e\u0627\u0631\u0627\u0645\u06d0\u062a\u0649\u0631 \u064a\u06d0\u062a\u06d5\u0631\u0633\u0649\u0632\u061b voiceName/protocol/domain/apiSecret \u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u06ad)"
                    : "";
            // If the SDK exposes a non-blank error message, it is appended after " | msg=".
            String sdkError = getTtsErrorFromSdk(ttsPlayer, ttsClass);
            mLastTtsInitError = "\u0633\u06d0\u0631\u06cb\u06d0\u0631\u062f\u0649\u0646 \u0642\u0627\u064a\u062a\u0642\u0627\u0646 \u062e\u0627\u062a\u0627\u0644\u0649\u0642 \u0643\u0648\u062f\u0649: " + ttsCode + codeHint;
            if (sdkError != null && !sdkError.isEmpty()) {
                Log.w(TAG, "TTS create(ug) \u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a \u062e\u0627\u062a\u0627\u0644\u0649\u0642 \u0626\u06c7\u0686\u06c7\u0631\u0649/error msg: " + sdkError);
                mLastTtsInitError = mLastTtsInitError + " | msg=" + sdkError;
            }
            Log.w(TAG, "TTS create(ug) failed: " + mLastTtsInitError);
            // The player is cleared on failure, so the next playUyghurSpeech call runs initTts
            // again and meanwhile uses the WebSocket path.
            ttsPlayer = null;
            return;
        }
        registerTtsCallbacks(ttsPlayer, ttsClass);
    }

    private static void invokeSetter(Object instance, Class<?> cls, String methodName, String value) {
        try {
            cls.getMethod(methodName, String.class).invoke(instance, value);
        } catch (Throwable ignored) {}
    }

    /**
     * The proxy returns null for every callback method, so TTS events are accepted and ignored. It
     * exists only to satisfy registerCallbacks.
     */
    private static void registerTtsCallbacks(Object ttsPlayer, Class<?> ttsClass) throws Exception {
        Class<?> callbacksClass = Class.forName("com.iflytek.sparkchain.core.tts.TTSCallbacks");
        Object callbacksProxy = Proxy.newProxyInstance(
                ttsClass.getClassLoader(),
                new Class<?>[]{ callbacksClass },
                (proxy, method, args) -> null
        );
        // The registerCallbacks method is looked up on the class the caller passes in, which on
        // the config path is the player's runtime class.
        ttsClass.getMethod("registerCallbacks", callbacksClass).invoke(ttsPlayer, callbacksProxy);
    }

    /**
     * Returns the first non-blank result from the candidate getters in the listed order. Missing
     * getters and getters that throw are skipped; if none gives text, the result is null.
     */
    private static String getTtsErrorFromSdk(Object ttsPlayer, Class<?> ttsClass) {
        if (ttsPlayer == null || ttsClass == null) return null;
        String[] methods = {"getLastError", "getErrMsg", "getErrorMsg", "getErrorMessage", "getMessage"};
        for (String name : methods) {
            try {
                Object r = ttsClass.getMethod(name).invoke(ttsPlayer);
                if (r != null) {
                    String s = r.toString().trim();
                    if (!s.isEmpty()) return s;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * 播放：输入「维吾尔语文本」，调用 TTS 播放（aRun(text)）；SDK 不可用时走 WebSocket 兜底。
     */
    public void playUyghurSpeech(String ugTextForTts) {
        // Null or empty text is ignored and nothing plays.
        if (ugTextForTts == null || ugTextForTts.isEmpty()) return;
        // The player is created on first use. If the SDK is not initialized, initTts leaves it
        // null and playback goes through the WebSocket.
        if (ttsPlayer == null) {
            initTts();
        }
        if (ttsPlayer != null) {
            try {
                // After the SDK call succeeds the method returns, so the WebSocket path is only
                // used when there is no player or the call throws.
                ttsPlayer.getClass().getMethod("aRun", String.class).invoke(ttsPlayer, ugTextForTts);
                return;
            } catch (Throwable t) {
                Log.e(TAG, "playUyghurSpeech SDK failed: " + (t != null ? t.getMessage() : ""), t);
                // 不 return，继续走 WebSocket 兜底
            }
        }
        // 兜底：SDK 初始化失败或反射失败时，用 WebSocket 直接请求讯飞 TTS 并播放
        playUyghurSpeechViaWebSocket(ugTextForTts);
    }

    /**
     * 兜底：在子线程用 WebSocket 客户端请求讯飞在线 TTS 并播放。
     */
    private void playUyghurSpeechViaWebSocket(final String ugTextForTts) {
        // Each call starts its own thread, so the WebSocket setup and request never block the
        // caller.
        new Thread(() -> {
            XfyunTtsClient client = null;
            try {
                client = new XfyunTtsClient(SPARK_APPID, SPARK_API_KEY, SPARK_API_SECRET, TTS_VOICE_NAME_UYGHUR);
                final XfyunTtsClient c = client;
                // Both completion callbacks release the client; the second one also shows a toast.
                client.speak(ugTextForTts, () -> c.release(), () -> {
                    showTtsToast("");
                    c.release();
                });
            } catch (Throwable t) {
                // The error text is the exception message, or the simple class name when the
                // message is null.
                String err = t != null ? (t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName()) : "Unknown";
                Log.e(TAG, "playUyghurSpeechViaWebSocket failed", t);
                showTtsToast("\u0626\u0648\u0642\u06c7\u062a\u06c7\u0634 \u062e\u0627\u062a\u0627: " + err + "" + err);
            }
        }).start();
    }

    /**
     * The toast is posted to the main looper because callers include the worker thread started
     * above. A null message is skipped.
     */
    private void showTtsToast(String message) {
        if (appContext == null || message == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * ASR 识别：录制「维吾尔语语音」并送入识别引擎
     * - 音频：16k/16bit/单声道 PCM（AUDIO 流）
     * - SparkChain 反射实现：ASR(appId, apiKey, apiSecret) + registerCallbacks + start + AudioRecorder 持续 write(pcm)
     */
    public void startUyghurRecognition(AsrResultCallback callback) {
        // Returns error -1 without touching any recognition state or the PCM buffer.
        if (!sdkInitialized) {
            if (callback != null) callback.onError(-1, "SDK not initialized");
            return;
        }
        asrResultCallback = callback;
        // Clearing the buffer makes the saved WAV contain only this session's audio.
        synchronized (pcmBuffer) { pcmBuffer.reset(); }
        try {
            Class<?> asrClass = Class.forName("com.iflytek.sparkchain.core.asr.ASR");
            Constructor<?> ctor = asrClass.getConstructor(String.class, String.class, String.class);//对应获取构造方法（构造ASR实例）
            asrRecognizer = ctor.newInstance(SPARK_APPID, SPARK_API_KEY, SPARK_API_SECRET);//实例化ASR对象
            // 语种：多语种大模型接口（mul_cn）
            asrClass.getMethod("language", String.class).invoke(asrRecognizer, "mul_cn");
            asrClass.getMethod("domain", String.class).invoke(asrRecognizer, "");
            // The accent setter is optional and NoSuchMethodException is ignored. The language and
            // domain setters above are required: if either is missing, the error reaches the
            // callback as -2.
            try { asrClass.getMethod("accent", String.class).invoke(asrRecognizer, "mandarin"); } catch (NoSuchMethodException ignored) {}
            // 可选参数：方法不存在时忽略
            try { asrClass.getMethod("", String.class).invoke(asrRecognizer, ""); } catch (NoSuchMethodException ignored) {}
            // Only masked placeholders are logged, never the real credentials.
            String keyMask = "****";
            String secretMask = "****";
            Log.i(TAG, "ASR 调用参数(大模型接口) / Request params: " +
                    "appId=YOUR_APP_ID, apiKey=" + keyMask + ", apiSecret=" + secretMask +
                    ", language=mul_cn, domain=slm, accent=mandarin, ln=ug");

            Class<?> callbacksClass = Class.forName("com.iflytek.sparkchain.core.asr.AsrCallbacks");
            // A final local copy is captured so that every audio chunk from this session goes to
            // this recognizer, even if the field is later replaced.
            final Object recognizer = asrRecognizer;
            Object callbacksProxy = Proxy.newProxyInstance(
                    asrClass.getClassLoader(),
                    new Class<?>[]{ callbacksClass },
                    (proxy, method, args) -> {
                        String mName = method.getName();
                        // For an onResult event, the best-match text and the status are read from
                        // the result object through reflection.
                        if ("onResult".equals(mName) && args != null && args.length > 0 && args[0] != null) {
                            Object result = args[0];
                            String text = (String) result.getClass().getMethod("getBestMatchText").invoke(result);
                            int status = (int) result.getClass().getMethod("getStatus").invoke(result);
                            // Status 2 marks the final result; for example, status 1 is delivered
                            // with isLast=false.
                            boolean isFinal = (status == 2);
                            if (asrResultCallback != null) asrResultCallback.onResult(text != null ? text : "", isFinal);
                        } else if ("onError".equals(method.getName()) && args != null && args.length > 0 && args[0] != null) {
                            Object err = args[0];
                            int code = (int) err.getClass().getMethod("getCode").invoke(err);
                            String msgStr = (String) err.getClass().getMethod("getErrMsg").invoke(err);
                            Log.e(TAG, "ASR onError(大模型接口报错) code=" + code + ", msg=" + (msgStr != null ? msgStr : ""));
                            if (asrResultCallback != null) asrResultCallback.onError(code, msgStr != null ? msgStr : "");
                        }
                        return null;
                    }
            );
            // The callbacks are registered before start, so the proxy is already in place when the
            // engine begins to report.
            asrClass.getMethod("registerCallbacks", callbacksClass).invoke(asrRecognizer, callbacksProxy);
            // 仅 AUDIO 流开始识别
            int startCode = (int) asrClass.getMethod("start", Object.class).invoke(asrRecognizer, (Object) null);
            // 持续上传录音：注册录音回调并开始录音（SparkChain AudioRecorder）
            Class<?> audioRecorderClass = Class.forName("com.iflytek.sparkchain.core.asr.AudioRecorder");
            // The recorder is set up for 16 kHz, 16-bit, mono PCM, which matches the format the
            // WAV writer later assumes.
            asrAudioRecorder = audioRecorderClass
                    .getConstructor(int.class, int.class, int.class)
                    .newInstance(ASR_SAMPLE_RATE, AudioFormat.ENCODING_PCM_16BIT, ASR_CHANNELS);
            // 回调：onAudioData 拿到 PCM 后实时 write 到 ASR，并缓存一份用于保存 wav
            Class<?> audioDataCbClass = Class.forName("com.iflytek.sparkchain.core.asr.AudioRecorder$AudioDataCallback");
            Object audioDataCb = Proxy.newProxyInstance(
                    audioRecorderClass.getClassLoader(),
                    new Class<?>[]{ audioDataCbClass },
                    (proxy, method, args) -> {
                        // Each chunk is written to the recognizer first and then buffered. If the
                        // write throws, the chunk is not buffered, and the error is swallowed so
                        // recording continues.
                        if ("onAudioData".equals(method.getName()) && args != null && args.length >= 1 && args[0] != null) {
                            try {
                                byte[] pcm = (byte[]) args[0];
                                recognizer.getClass().getMethod("write", byte[].class).invoke(recognizer, pcm);
                                // The lock is needed because the recorder's callback thread
                                // appends here while stopRecognition reads and resets the same
                                // buffer.
                                synchronized (pcmBuffer) { pcmBuffer.write(pcm); }
                            } catch (Throwable ignored) {}
                        }
                        return null;
                    }
            );
            // The data callback is registered before startRecord, so the first chunks already
            // reach the recognizer.
            audioRecorderClass.getMethod("registerCallBack", audioDataCbClass).invoke(asrAudioRecorder, audioDataCb);
            // 调用 AudioRecorder 的 startRecord() 开始录音，直到 stopRecord() 被调用
            audioRecorderClass.getMethod("startRecord").invoke(asrAudioRecorder);
        } catch (Throwable t) {
            // The message passed on is the exception's own message, which may be null.
            if (callback != null) callback.onError(-2, t != null ? t.getMessage() : "Unknown error");
        }
    }

    /**
     * 结束录音并通知 ASR 结束：
     * - stopRecord() 让 AudioRecorder 结束输出音频数据
     * - asr.stop(true) 通知识别引擎结束本次会话
     * 随后将录音 PCM 保存为 wav 文件并回调 setOnWavSavedListener 设置的监听
     */
    public void stopRecognition() {
        // Stopping is best effort: any reflection failure is swallowed, and in that case the WAV
        // save may not happen.
        try {
            if (asrAudioRecorder != null) {
                // The recorder is stopped first, so no chunk reaches the recognizer after it has
                // been told to stop.
                asrAudioRecorder.getClass().getMethod("stopRecord").invoke(asrAudioRecorder);
                // Only the recorder field is cleared; the recognizer reference stays until the
                // next recognition replaces it.
                asrAudioRecorder = null;
            }
            if (asrRecognizer != null) {
                asrRecognizer.getClass().getMethod("stop", boolean.class).invoke(asrRecognizer, true);
            }
            // Saving comes after both stops, so the buffer holds the complete session.
            saveRecordedPcmToWavAndNotify();
        } catch (Throwable ignored) {}
    }

    /**
     * 将录音缓冲区的 PCM 写入 WAV 文件，并在主线程回调 onWavSavedListener
     */
    private void saveRecordedPcmToWavAndNotify() {
        byte[] pcm;
        synchronized (pcmBuffer) {
            // An empty buffer means no file is written and the listener is not called.
            if (pcmBuffer.size() == 0) return;
            // The bytes are copied and the buffer is reset under the lock, while the file I/O
            // happens outside it, so the audio callback is not blocked by disk writes.
            pcm = pcmBuffer.toByteArray();
            pcmBuffer.reset();
        }
        try {
            // The target directory comes from Util.checkDir; a null directory skips the save
            // without notifying anyone.
            File recordDir = appContext != null ? Util.getInstance(appContext).checkDir() : null;
            if (recordDir == null) return;
            // The file is named after the current time in milliseconds, for example
            // "1700000000000.wav".
            String wavName = System.currentTimeMillis() + ".wav";
            File wavFile = new File(recordDir, wavName);
            writeWavHeaderAndPcm(wavFile, pcm, ASR_SAMPLE_RATE, ASR_CHANNELS);
            if (onWavSavedListener != null) {
                // The listener runs on the main thread, and any exception it throws is swallowed.
                // A failed write never reaches this point.
                new Handler(Looper.getMainLooper()).post(() -> {
                    try { onWavSavedListener.accept(wavFile); } catch (Throwable ignored) {}
                });
            }
        } catch (Throwable ignored) {}
    }

    /**
     * 写 WAV 文件：44 字节头（RIFF/WAVE + fmt + data）+ PCM 数据
     */
    private static void writeWavHeaderAndPcm(File outFile, byte[] pcm, int sampleRate, int channels) throws IOException {
        // Worked example: one second of 16 kHz mono 16-bit audio is 32000 bytes, which gives
        // byteRate 32000, chunkSize 32036 and a 32044-byte file.
        int pcmLen = pcm.length;
        int byteRate = sampleRate * channels * 2;
        // The value 36 is the 44-byte header minus the 8 bytes of "RIFF" and the size field
        // itself.
        int chunkSize = 36 + pcmLen;
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            // The tags are ASCII, so the default charset writes them as single bytes.
            fos.write("RIFF".getBytes());
            fos.write(intToLe(chunkSize));
            fos.write("WAVE".getBytes());
            fos.write("fmt ".getBytes());
            // In the WAV standard, a fmt chunk of size 16 followed by audio format 1 marks
            // uncompressed PCM.
            fos.write(intToLe(16));
            fos.write(shortToLe((short) 1));
            fos.write(shortToLe((short) channels));
            fos.write(intToLe(sampleRate));
            fos.write(intToLe(byteRate));
            // The block align of channels * 2 and the 16 bits per sample assume 16-bit samples,
            // which matches the ENCODING_PCM_16BIT recorder.
            fos.write(shortToLe((short) (channels * 2)));
            fos.write(shortToLe((short) 16));
            fos.write("data".getBytes());
            fos.write(intToLe(pcmLen));
            fos.write(pcm);
        }
    }

    /**
     * Writes the lowest byte first, as WAV requires. For example, 32036 (0x7D24) becomes the bytes
     * 0x24, 0x7D, 0x00, 0x00.
     */
    private static byte[] intToLe(int n) {
        return new byte[]{ (byte)(n), (byte)(n >> 8), (byte)(n >> 16), (byte)(n >> 24) };
    }

    /**
     * Two-byte little-endian form; for example, 16 becomes the bytes 0x10, 0x00.
     */
    private static byte[] shortToLe(short n) {
        return new byte[]{ (byte)(n), (byte)(n >> 8) };
    }
}
