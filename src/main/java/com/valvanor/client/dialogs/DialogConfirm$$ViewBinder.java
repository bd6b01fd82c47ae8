/*
 * Wires DialogConfirm's annotated fields and click methods to views in its inflated layout. bind
 * looks up each id as a required view, which fails with the quoted description if the id is
 * absent, and casts it into the target's field. Click handlers are wrapped in
 * DebouncingOnClickListener. btnConfirm and btnCancel get only a handler, not a field. unbind
 * clears the eight field references so the fragment stops holding views, but it leaves the
 * listeners on the views.
 */
package com.valvanor.client.dialogs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.client.R;

public class DialogConfirm$$ViewBinder<T extends com.valvanor.client.dialogs.DialogConfirm> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tvConfirm, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.linearBotones, "field 'linearBotones'");
    target.linearBotones = finder.castView(view, R.id.linearBotones, "field 'linearBotones'");
    view = finder.findRequiredView(source, R.id.btnResult, "field 'btnResult' and method 'result'");
    target.btnResult = finder.castView(view, R.id.btnResult, "field 'btnResult'");
    // The debouncing wrapper drops rapid repeat taps, so one burst of taps calls result() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.result();
      }
    });
    // The field is named tvTitle, but the layout id it reads is textView5.
    view = finder.findRequiredView(source, R.id.textView5, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.textView5, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivPago, "field 'ivPago'");
    target.ivPago = finder.castView(view, R.id.ivPago, "field 'ivPago'");
    view = finder.findRequiredView(source, R.id.ivResult, "field 'ivResult'");
    target.ivResult = finder.castView(view, R.id.ivResult, "field 'ivResult'");
    // Here the field btnEscribenos is read from the id btnCan and calls escribenos().
    view = finder.findRequiredView(source, R.id.btnCan, "field 'btnEscribenos' and method 'escribenos'");
    target.btnEscribenos = finder.castView(view, R.id.btnCan, "field 'btnEscribenos'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.escribenos();
      }
    });
    view = finder.findRequiredView(source, R.id.relaContent, "field 'rela'");
    target.rela = finder.castView(view, R.id.relaContent, "field 'rela'");
    // No field is kept for this button, so unbind has nothing to clear for it.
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

  @Override public void unbind(T target) {
    target.tvConfirm = null;
    target.linearBotones = null;
    target.btnResult = null;
    target.tvTitle = null;
    target.ivPago = null;
    target.ivResult = null;
    target.btnEscribenos = null;
    target.rela = null;
  }
}
