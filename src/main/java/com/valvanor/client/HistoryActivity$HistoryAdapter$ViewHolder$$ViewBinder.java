/*
 * Binds the day, amount and month text views of one history row onto a HistoryAdapter.ViewHolder
 * and clears them on unbind; the holder's constructor reaches it through ButterKnife.bind.
 */
package com.valvanor.client;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HistoryActivity$HistoryAdapter$ViewHolder$$ViewBinder<T extends HistoryActivity.HistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDay, "field 'tvDay'");
    target.tvDay = finder.castView(view, R.id.tvDay, "field 'tvDay'");
    view = finder.findRequiredView(source, R.id.tvAmount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tvAmount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tvMonth, "field 'tvMonth'");
    target.tvMonth = finder.castView(view, R.id.tvMonth, "field 'tvMonth'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references lets the row views be garbage collected once the holder is
    // unbound.
    target.tvDay = null;
    target.tvAmount = null;
    target.tvMonth = null;
  }
}
