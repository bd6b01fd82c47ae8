/*
 * Wires the three buttons of the login layout to the matching LoginFragment methods. bind looks up
 * each button by id in the source view and gives it a click listener that drops rapid repeat
 * clicks and calls into the target, so the target must expose ingresar, returnBack and
 * forgotPassword.
 */
package com.valvanor.client.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.client.R;

public class LoginFragment$$ViewBinder<T extends com.valvanor.client.fragments.LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with this description if the layout lacks the id; the same local is reused for each
    // button in turn.
    view = finder.findRequiredView(source, R.id.btnIngresar, "method 'ingresar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ingresar();
      }
    });
    view = finder.findRequiredView(source, R.id.btnReturn, "method 'returnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.returnBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btnResetPassword, "method 'forgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forgotPassword();
      }
    });
  }

  /**
   * Nothing to clear, since bind set only listeners and assigned no target fields.
   */
  @Override public void unbind(T target) {
  }
}
