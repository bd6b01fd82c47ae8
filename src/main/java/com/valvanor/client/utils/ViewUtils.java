package com.valvanor.client.utils;

import android.view.View;

public class ViewUtils {

    /**
     * VISIBLE or INVISIBLE: a hidden view keeps its space.
     */
    public static void setVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * VISIBLE or GONE.
     */
    public static void setVisibilityWithGoneFlag(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
