package com.valvanor.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A form field: a frame around an EditText that takes the hint, input type and text
 * attributes given to the field in the layout.
 */
public class BPEditTextView extends FrameLayout {

    private EditText editText;

    public BPEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context, attrs);
        editText.setId(View.NO_ID);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
