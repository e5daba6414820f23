/*
 * Abstract adapter for a nine-grid image view. Subclasses define how one item of type T is shown
 * in a CircleTextImageView, and generateImageView supplies a plain view that subclasses may
 * override.
 */
package com.cyvonia.nmgfp.android.phone.check.groupimageview;

import android.content.Context;

import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;

/**
 * 九宫格图片展示适配器
 */

public abstract class NineGridImageViewAdapter<T> {

    /**
     * 用于加载图片。方便自定义图片加载方式
     *
     * @param context   context
     * @param imageView CircleTextImageView，用于加载图片
     * @param t         图片数据源
     */
    protected abstract void onDisplayImage(Context context, CircleTextImageView imageView, T t);

    protected CircleTextImageView generateImageView(Context context) {
        return new CircleTextImageView(context);
    }

}
