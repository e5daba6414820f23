/*
 * A ViewPager that animates page changes with a selectable transition. setTransitionEffect stores
 * the effect in mEffect and installs an EffectTransformer, which the pager calls for each visible
 * page while scrolling. The transformer reads mEffect on every call. Standard removes the
 * transformer so pages slide normally.
 */
package com.cyvonia.nmgfp.android.phone.helplog.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页动画的ViewPager（表情面板用）。setTransitionEffect选定翻页时页面的变换方式，Standard为普通平移。
 */
public class JazzyViewPager extends ViewPager {

    /** 翻页效果 */
    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
        RotateUp, RotateDown, Accordion
    }

    /**
     * Standard by default, so no transformer is installed until setTransitionEffect is called.
     */
    private TransitionEffect mEffect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        // The first argument asks the pager to draw its pages in reverse order. Passing null for
        // Standard also removes a transformer left by an earlier effect.
        setPageTransformer(true, effect == TransitionEffect.Standard ? null : new EffectTransformer());
    }

    /**
     * position：页面相对当前页的位置，-1为左边一页，0为当前页，1为右边一页。
     */
    private class EffectTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            int w = page.getWidth();
            int h = page.getHeight();
            // Clamped to [-1, 1] so pages further away get the same transform as a neighbour
            // instead of rotating past 90 degrees or scaling below zero.
            float p = Math.max(-1f, Math.min(1f, position));
            // 先复位，再按效果变换
            page.setTranslationX(0);
            page.setAlpha(1);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setRotation(0);
            page.setRotationX(0);
            page.setRotationY(0);
            page.setPivotX(w * 0.5f);
            page.setPivotY(h * 0.5f);
            switch (mEffect) {
                case Tablet:
                    page.setRotationY(-30 * p);
                    break;
                case CubeIn:
                    // The pivot goes on the edge facing the current page, so a page to the right
                    // (p>0) turns around its left edge; at p=0.5 CubeIn gives -45 degrees.
                    page.setPivotX(p > 0 ? 0 : w);
                    page.setRotationY(-90 * p);
                    break;
                case CubeOut:
                    page.setPivotX(p > 0 ? 0 : w);
                    page.setRotationY(90 * p);
                    break;
                case FlipVertical:
                    // Cancels the pager's own slide so the page flips in place, and hides it once
                    // it has turned more than halfway.
                    page.setTranslationX(-w * p);
                    page.setRotationX(180 * p);
                    page.setAlpha(Math.abs(p) < 0.5f ? 1 : 0);
                    break;
                case FlipHorizontal:
                    page.setTranslationX(-w * p);
                    page.setRotationY(180 * p);
                    page.setAlpha(Math.abs(p) < 0.5f ? 1 : 0);
                    break;
                case Stack:
                    // Only pages to the right of the current one are held in place; pages to the
                    // left slide normally.
                    if (p > 0) {
                        page.setTranslationX(-w * p);
                    }
                    break;
                case ZoomIn:
                    // At p=0.5 the page is drawn at half size, and it shrinks to nothing at p=±1.
                    page.setScaleX(1 - Math.abs(p));
                    page.setScaleY(1 - Math.abs(p));
                    break;
                case ZoomOut:
                    page.setScaleX(1 + Math.abs(p));
                    page.setScaleY(1 + Math.abs(p));
                    // The page grows while it fades; p=0.5 gives scale 1.5 and alpha 0.5.
                    page.setAlpha(1 - Math.abs(p));
                    break;
                case RotateUp:
                    // Rotates about the centre of the top edge, while RotateDown uses the bottom
                    // edge.
                    page.setPivotY(0);
                    page.setRotation(-15 * p);
                    break;
                case RotateDown:
                    page.setPivotY(h);
                    page.setRotation(15 * p);
                    break;
                case Accordion:
                    // Squeezes the page toward its outer edge, down to zero width at p=±1.
                    page.setPivotX(p > 0 ? 0 : w);
                    page.setScaleX(1 - Math.abs(p));
                    break;
                default:
                    break;
            }
        }
    }
}
