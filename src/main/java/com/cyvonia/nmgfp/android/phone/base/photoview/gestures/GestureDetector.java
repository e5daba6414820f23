/*
 * Contract for a detector that consumes touch events, reports whether scaling is in progress, and
 * forwards gestures to one listener.
 */
package com.cyvonia.nmgfp.android.phone.base.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();
    
    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
