/*
 * Replaces Glide's loader for GlideUrl to InputStream with an OkHttp client that has 15-second
 * connect and read timeouts. The client also has an interceptor that sets Referer and User-Agent
 * headers on requests to matching URLs; all other requests pass through unchanged.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.module.AppGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide için OkHttp istemcisi; Baidu görsel isteklerine Referer ve User-Agent başlıkları ekler.
 */
public final class RawanyolGlideModule extends AppGlideModule {

    public static Response addBaiduHeaders(Interceptor.Chain chain) throws IOException {
        final Request orig = chain.request();
        // The whole URL is lowercased and matched, not only the host, so a listed substring in the
        // path or query also triggers the headers.
        final String host = orig.url().toString().toLowerCase(Locale.US);
        final Request.Builder b = orig.newBuilder();
        if (host.contains("baidu") || host.contains("bcebos.com")
                || host.contains("lbsugc") || host.contains("bdimg.com") || host.contains("bdstatic.com")) {
            // header() replaces any value the request already had for that name.
            b.header("Referer", "https://map.baidu.com/");
            b.header("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko)"
                    + " Chrome/91.0.4472.120 Mobile Safari/537.36");
        }
        return chain.proceed(b.build());
    }

    @Override
    public void registerComponents(
            Context context,
            Glide glide,
            Registry registry) {
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(RawanyolGlideModule::addBaiduHeaders)
                .build();
        // Using replace rather than append makes GlideUrl loads use this client instead of Glide's
        // default network loader.
        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(client));
    }
}
