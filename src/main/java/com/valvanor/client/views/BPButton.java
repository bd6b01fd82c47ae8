/*
 * An AppCompatButton for XML layouts, built through the two-argument constructor and adding no
 * behaviour of its own.
 */
package com.valvanor.client.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class BPButton extends AppCompatButton {

    public BPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
