/*
 * Adds nothing to CircleView beyond its own type; both constructors pass straight through.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A scene colour swatch in the custom colour list: a CircleView with its selection ring.
 */
public class SceneColorView extends CircleView {

    public SceneColorView(Context context) {
        super(context);
    }

    public SceneColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
