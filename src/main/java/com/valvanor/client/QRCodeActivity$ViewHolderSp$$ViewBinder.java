/*
 * Fills a spinner row holder's brand icon, card number and expiry fields from the row view passed
 * as source, and clears them again on unbind. The holder's constructor runs this through
 * ButterKnife.bind, so every row layout it is used with must contain all three ids or binding
 * throws.
 */
package com.valvanor.client;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class QRCodeActivity$ViewHolderSp$$ViewBinder<T extends QRCodeActivity.ViewHolderSp> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ivProveedor, "field 'ivProveedor'");
        target.ivProveedor = (ImageView) finder.castView(view, R.id.ivProveedor, "field 'ivProveedor'");
        view = (View) finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumber'");
        target.tvNumber = (TextView) finder.castView(view, R.id.tvNumber, "field 'tvNumber'");
        view = (View) finder.findRequiredView(source, R.id.tvExpires, "field 'tvExpires'");
        target.tvExpires = (TextView) finder.castView(view, R.id.tvExpires, "field 'tvExpires'");
    }

    @Override
    public void unbind(T target) {
        target.ivProveedor = null;
        target.tvNumber = null;
        target.tvExpires = null;
    }
}
