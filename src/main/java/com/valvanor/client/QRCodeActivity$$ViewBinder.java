/*
 * Wires the checkout screen's views into the activity's fields by resource id, and sends taps on
 * the scan button to the activity's scanear method through a debouncing listener. Each lookup is a
 * required find, so bind must run on the inflated layout and throws if a view is absent; unbind
 * nulls the same six fields.
 */
package com.valvanor.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class QRCodeActivity$$ViewBinder<T extends QRCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and castView checks each found view against its
        // field type, naming the field in its error if they differ.
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.tvStatusCard, "field 'tvStatusCard'");
        target.tvStatusCard = (TextView) finder.castView(view, R.id.tvStatusCard, "field 'tvStatusCard'");
        view = (View) finder.findRequiredView(source, R.id.btnScan, "field 'btnScan' and method 'scanear'");
        target.btnScan = (Button) finder.castView(view, R.id.btnScan, "field 'btnScan'");
        // The listener goes on the view just stored in btnScan, so taps call scanear; the
        // debouncing base class drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scanear();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
        target.videoView = (VideoView) finder.castView(view, R.id.videoView, "field 'videoView'");
        view = (View) finder.findRequiredView(source, R.id.relaCard, "field 'relaCard'");
        target.relaCard = (RelativeLayout) finder.castView(view, R.id.relaCard, "field 'relaCard'");
        view = (View) finder.findRequiredView(source, R.id.spCard, "field 'spCard'");
        target.spCard = (Spinner) finder.castView(view, R.id.spCard, "field 'spCard'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set in bind stays on the button view.
        target.toolbar = null;
        target.tvStatusCard = null;
        target.btnScan = null;
        target.videoView = null;
        target.relaCard = null;
        target.spCard = null;
    }
}
