/*
 * Subclasses Glide's RequestBuilder so every chained option call returns TypedGlideRequest instead
 * of the base type, keeping the subclass across a fluent chain. Each override delegates to the
 * superclass implementation and casts the returned builder back. The constructor passes Glide, the
 * RequestManager, the transcode class and the Context straight to RequestBuilder.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * {@code RequestBuilder<TranscodeType>} 的子类，链式方法返回本类型。
 */
public class TypedGlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    public TypedGlideRequest(
        Glide glide,
        RequestManager requestManager,
        Class<TranscodeType> transcodeClass,
        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public TypedGlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (TypedGlideRequest<TranscodeType>) super.addListener(listener);
    }

    @Override
    public TypedGlideRequest<TranscodeType> centerCrop() {
        return (TypedGlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public TypedGlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (TypedGlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public TypedGlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (TypedGlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public TypedGlideRequest<TranscodeType> dontAnimate() {
        return (TypedGlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    public TypedGlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (TypedGlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public TypedGlideRequest<TranscodeType> error(int resourceId) {
        return (TypedGlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    public TypedGlideRequest<TranscodeType> fitCenter() {
        return (TypedGlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public TypedGlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (TypedGlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    public TypedGlideRequest<TranscodeType> lock() {
        return (TypedGlideRequest<TranscodeType>) super.lock();
    }

    @Override
    public TypedGlideRequest<TranscodeType> optionalCenterCrop() {
        return (TypedGlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public TypedGlideRequest<TranscodeType> optionalCenterInside() {
        return (TypedGlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public TypedGlideRequest<TranscodeType> optionalFitCenter() {
        return (TypedGlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public TypedGlideRequest<TranscodeType> override(int width, int height) {
        return (TypedGlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public TypedGlideRequest<TranscodeType> placeholder(int resourceId) {
        return (TypedGlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public TypedGlideRequest<TranscodeType> priority(Priority priority) {
        return (TypedGlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> TypedGlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        return (TypedGlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    public TypedGlideRequest<TranscodeType> signature(Key key) {
        return (TypedGlideRequest<TranscodeType>) super.signature(key);
    }

    @Override
    public TypedGlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (TypedGlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public TypedGlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (TypedGlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public TypedGlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (TypedGlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public TypedGlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (TypedGlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    @Override
    public TypedGlideRequest<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (TypedGlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public TypedGlideRequest<TranscodeType> clone() {
        return (TypedGlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public TypedGlideRequest<TranscodeType> load(Object model) {
        return (TypedGlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public TypedGlideRequest<TranscodeType> load(String string) {
        return (TypedGlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    public TypedGlideRequest<TranscodeType> load(Uri uri) {
        return (TypedGlideRequest<TranscodeType>) super.load(uri);
    }
}
