/*
 * A Glide request manager that hands out TypedGlideRequest builders and keeps its stored default
 * options as AppRequestOptions. Glide builds asBitmap, asDrawable and the load variants through
 * as(Class), so overriding as here is what lets the narrowing casts in the other overrides hold.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(RequestOptions toSet) {
        // Every stored options object stays an AppRequestOptions; foreign options are copied
        // onto a fresh one.
        if (toSet instanceof AppRequestOptions){
            super.setRequestOptions(toSet);
        }else {
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }

    @Override
    public <ResourceType> TypedGlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are fields inherited from RequestManager, and the builder is bound to
        // this manager.
        return new TypedGlideRequest<>(
                glide, this, resourceClass, context);
    }

    @Override
    public TypedGlideRequest<Bitmap> asBitmap() {
        // The cast holds because Glide builds asBitmap through as(Bitmap.class), which returns a
        // TypedGlideRequest here.
        return (TypedGlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public TypedGlideRequest<Drawable> asDrawable() {
        return (TypedGlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public TypedGlideRequest<Drawable> load(String string) {
        // load goes through asDrawable, so the builder returned is the TypedGlideRequest created
        // in as.
        return (TypedGlideRequest<Drawable>) super.load(string);
    }

    @Override
    public TypedGlideRequest<Drawable> load(Uri uri) {
        return (TypedGlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public TypedGlideRequest<Drawable> load(Object model) {
        return (TypedGlideRequest<Drawable>) super.load(model);
    }
}
