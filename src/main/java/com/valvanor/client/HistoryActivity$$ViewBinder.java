/*
 * Fills HistoryActivity's toolbar, empty-state text, list and container fields from views found by
 * id in the given source, and nulls them again on unbind. Each lookup is required, so a missing id
 * makes bind fail instead of leaving a field null.
 */
package com.valvanor.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.client.views.EmptyRecyclerView;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView casts the found view to the field's declared type, and the quoted string names the
    // field in the error raised if the cast fails.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rvCards, "field 'rvCard'");
    target.rvCard = finder.castView(view, R.id.rvCards, "field 'rvCard'");
    view = finder.findRequiredView(source, R.id.relaContainer, "field 'relaContainer'");
    target.relaContainer = finder.castView(view, R.id.relaContainer, "field 'relaContainer'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.tvEmpty = null;
    target.rvCard = null;
    target.relaContainer = null;
  }
}
