/*
 * Connects PayActivity's fields and click handlers to the views of its layout. bind finds each
 * required view by id inside source, casts it to the field's declared type and stores it on the
 * target. The accept, reject and pay views also get click listeners that call back into the
 * activity. unbind clears the same fields again, so bind must run before any field is read.
 */
package com.valvanor.client;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PayActivity$$ViewBinder<T extends com.valvanor.client.PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description when the id is absent from source, so every
    // listed view must exist in the layout that is passed in.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.accept, "field 'accept' and method 'acceptPayment'");
    target.accept = finder.castView(view, R.id.accept, "field 'accept'");
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // fast double tap calls acceptPayment once. The clicked view is handed over cast to Button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.acceptPayment(
          finder.<Button>castParam(p0, "doClick", 0, "acceptPayment", 0)
        );
      }
    });
    view = finder.findRequiredView(source, R.id.reject, "field 'reject' and method 'rejectPaymemt'");
    target.reject = finder.castView(view, R.id.reject, "field 'reject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rejectPaymemt(
          finder.<Button>castParam(p0, "doClick", 0, "rejectPaymemt", 0)
        );
      }
    });
    // The progress bar with id pb goes into the field named status.
    view = finder.findRequiredView(source, R.id.pb, "field 'status'");
    target.status = finder.castView(view, R.id.pb, "field 'status'");
    view = finder.findRequiredView(source, R.id.receipt, "field 'receipt'");
    target.receipt = finder.castView(view, R.id.receipt, "field 'receipt'");
    view = finder.findRequiredView(source, R.id.my_plate, "field 'myPlate'");
    target.myPlate = finder.castView(view, R.id.my_plate, "field 'myPlate'");
    view = finder.findRequiredView(source, R.id.plate, "field 'plate'");
    target.plate = finder.castView(view, R.id.plate, "field 'plate'");
    view = finder.findRequiredView(source, R.id.entrada, "field 'entrada'");
    target.entrada = finder.castView(view, R.id.entrada, "field 'entrada'");
    view = finder.findRequiredView(source, R.id.salida, "field 'salida'");
    target.salida = finder.castView(view, R.id.salida, "field 'salida'");
    view = finder.findRequiredView(source, R.id.tiempo, "field 'tiempo'");
    target.tiempo = finder.castView(view, R.id.tiempo, "field 'tiempo'");
    view = finder.findRequiredView(source, R.id.monto, "field 'monto'");
    target.monto = finder.castView(view, R.id.monto, "field 'monto'");
    view = finder.findRequiredView(source, R.id.waiting, "field 'waiting'");
    target.waiting = finder.castView(view, R.id.waiting, "field 'waiting'");
    view = finder.findRequiredView(source, R.id.brandCard, "field 'brandCard'");
    target.brandCard = finder.castView(view, R.id.brandCard, "field 'brandCard'");
    view = finder.findRequiredView(source, R.id.numberCard, "field 'numberCard'");
    target.numberCard = finder.castView(view, R.id.numberCard, "field 'numberCard'");
    // The pay view is looked up only to attach a listener. No field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.pay, "method 'pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pay();
      }
    });
  }

  /**
   * Only fields are nulled here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.accept = null;
    target.reject = null;
    target.status = null;
    target.receipt = null;
    target.myPlate = null;
    target.plate = null;
    target.entrada = null;
    target.salida = null;
    target.tiempo = null;
    target.monto = null;
    target.waiting = null;
    target.brandCard = null;
    target.numberCard = null;
  }
}
