/*
 * Binds the wallet screen's toolbar and sends taps on the register button to registrar through a
 * debouncing listener. The button has no field, so unbind clears only the toolbar and the listener
 * stays on the view.
 */
package com.valvanor.client;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // The button is required though only its listener is kept, so a layout without
        // btnRegistrar makes bind throw.
        view = (View) finder.findRequiredView(source, R.id.btnRegistrar, "method 'registrar'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registrar();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
    }
}
