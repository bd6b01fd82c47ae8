/*
 * Connects one card row's view holder to its row layout. bind fills the image, the three text
 * fields and the row container. It then makes a click on the container call eliminarTarjeta with
 * the clicked view, whose tag holds the row's payment method. unbind clears the five fields.
 */
package com.valvanor.client;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PaymentsActivity$CardAdapter$ViewHolder$$ViewBinder<T extends PaymentsActivity.CardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivProveedor, "field 'ivProveedor'");
    target.ivProveedor = finder.castView(view, R.id.ivProveedor, "field 'ivProveedor'");
    view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.tvNumber, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.tvProvider, "field 'tvProvider'");
    target.tvProvider = finder.castView(view, R.id.tvProvider, "field 'tvProvider'");
    view = finder.findRequiredView(source, R.id.tvExpires, "field 'tvExpires'");
    target.tvExpires = finder.castView(view, R.id.tvExpires, "field 'tvExpires'");
    // llItem is both a field and the click target, so one lookup feeds both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.llItem, "field 'llItem' and method 'eliminarTarjeta'");
    target.llItem = finder.castView(view, R.id.llItem, "field 'llItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the llItem view itself, passed on so the handler can read its tag.
          target.eliminarTarjeta(p0
          );
        }
      });
  }

  @Override public void unbind(T target) {
    target.ivProveedor = null;
    target.tvNumber = null;
    target.tvProvider = null;
    target.tvExpires = null;
    target.llItem = null;
  }
}
