/*
 * Binds the three views of one card row (the provider image, the card number and the expiry text)
 * into a PayActivity.ViewHolderSp: bind finds each by id inside source and unbind nulls them.
 */
package com.valvanor.client;

import android.view.View;

import butterknife.ButterKnife;

public class PayActivity$ViewHolderSp$$ViewBinder<T extends com.valvanor.client.PayActivity.ViewHolderSp> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivProveedor, "field 'ivProveedor'");
    target.ivProveedor = finder.castView(view, R.id.ivProveedor, "field 'ivProveedor'");
    view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tvNumber, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.tvExpires, "field 'tvExpires'");
    target.tvExpires = finder.castView(view, R.id.tvExpires, "field 'tvExpires'");
  }

  /**
   * The row's views stay in place; only the holder's references are dropped.
   */
  @Override public void unbind(T target) {
    target.ivProveedor = null;
    target.tvNumber = null;
    target.tvExpires = null;
  }
}
