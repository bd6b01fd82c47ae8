/*
 * Wires DialogQR's five annotated fields and three click methods to its layout. Each id is looked
 * up as a required view and cast into the target's field. result, pagar and cancelar are attached
 * through debouncing listeners that drop rapid repeat taps. The root RelativeLayout is not bound
 * here, because DialogQR keeps it from onCreateView itself. unbind clears the five fields and
 * leaves the listeners attached.
 */
package com.valvanor.client.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.client.R;

public class DialogQR$$ViewBinder<T extends com.valvanor.client.dialogs.DialogQR> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tvConfirm, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.linearBotones, "field 'linearBotones'");
    target.linearBotones = finder.castView(view, R.id.linearBotones, "field 'linearBotones'");
    // ivSuccess is the view that first holds the QR bitmap and later the result icon.
    view = finder.findRequiredView(source, R.id.ivSuccess, "field 'ivSuccess'");
    target.ivSuccess = finder.castView(view, R.id.ivSuccess, "field 'ivSuccess'");
    view = finder.findRequiredView(source, R.id.btnResult, "field 'btnResult' and method 'result'");
    target.btnResult = finder.castView(view, R.id.btnResult, "field 'btnResult'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.result();
      }
    });
    // The field is named tvTitle, but the id it reads is textView5.
    view = finder.findRequiredView(source, R.id.textView5, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.textView5, "field 'tvTitle'");
    // This button has a handler but no field, so unbind skips it.
    view = finder.findRequiredView(source, R.id.btnConfirm, "method 'pagar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.pagar();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'cancelar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.cancelar();
      }
    });
  }

  /**
   * Only the fields bound above are cleared, and the root layout reference in DialogQR is
   * untouched.
   */
  @Override public void unbind(T target) {
    target.tvConfirm = null;
    target.linearBotones = null;
    target.ivSuccess = null;
    target.btnResult = null;
    target.tvTitle = null;
  }
}
