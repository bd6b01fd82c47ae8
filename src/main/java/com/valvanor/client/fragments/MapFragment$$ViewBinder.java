/*
 * Assigns MapFragment's wrapper and controller-container fields from the inflated layout, and
 * clears them again in unbind.
 */
package com.valvanor.client.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.client.R;

public class MapFragment$$ViewBinder<T extends com.valvanor.client.fragments.MapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.touchWrapper, "field 'touchableWrapper'");
    // castView converts the found view to the field's declared type, TouchableWrapper here; a
    // missing id fails with the field description.
    target.touchableWrapper = finder.castView(view, R.id.touchWrapper, "field 'touchableWrapper'");
    view = finder.findRequiredView(source, R.id.content_controller, "field 'contentController'");
    target.contentController = finder.castView(view, R.id.content_controller, "field 'contentController'");
  }

  @Override public void unbind(T target) {
    // Setting both fields to null drops the fragment's references to the layout views once it is
    // unbound.
    target.touchableWrapper = null;
    target.contentController = null;
  }
}
