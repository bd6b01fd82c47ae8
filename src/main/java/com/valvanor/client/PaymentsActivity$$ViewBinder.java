/*
 * Connects a PaymentsActivity to its layout. bind looks up four views by id, casts each to its
 * field's type and stores it on the activity. It then gives the wallet and history buttons click
 * handlers that call the activity's wallet and history methods. Binding must run after the layout
 * is set, since each lookup fails when its view is absent. unbind clears the four view fields but
 * leaves both button listeners attached.
 */
package com.valvanor.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.client.views.EmptyRecyclerView;

public class PaymentsActivity$$ViewBinder<T extends PaymentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the error raised when the id is not found in source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rvCards, "field 'rvCards'");
    target.rvCards = finder.castView(view, R.id.rvCards, "field 'rvCards'");
    view = finder.findRequiredView(source, R.id.tvEmptyCards, "field 'tvEmptyCards'");
    target.tvEmptyCards = finder.castView(view, R.id.tvEmptyCards, "field 'tvEmptyCards'");
    view = finder.findRequiredView(source, R.id.relaContainer, "field 'relaContainer'");
    target.relaContainer = finder.castView(view, R.id.relaContainer, "field 'relaContainer'");
    view = finder.findRequiredView(source, R.id.btnWallet, "method 'wallet'");
    // The debouncing listener filters taps arriving in quick succession, so a rapid double tap
    // calls wallet once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.wallet();
        }
      });
    view = finder.findRequiredView(source, R.id.btnHistory, "method 'history'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.history();
        }
      });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.rvCards = null;
    target.tvEmptyCards = null;
    target.relaContainer = null;
  }
}
