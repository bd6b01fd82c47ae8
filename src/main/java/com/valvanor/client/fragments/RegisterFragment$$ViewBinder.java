/*
 * Wires the register and return buttons of the registration layout to RegisterFragment's registrar
 * and returnBack. Each button gets a listener that drops rapid repeat clicks and then calls into
 * the target.
 */
package com.valvanor.client.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.client.R;

public class RegisterFragment$$ViewBinder<T extends com.valvanor.client.fragments.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with this description if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.btnRegistrar, "method 'registrar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registrar();
      }
    });
    view = finder.findRequiredView(source, R.id.btnReturn, "method 'returnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.returnBack();
      }
    });
  }

  /**
   * bind assigned no fields, so there is nothing to reset.
   */
  @Override public void unbind(T target) {
  }
}
