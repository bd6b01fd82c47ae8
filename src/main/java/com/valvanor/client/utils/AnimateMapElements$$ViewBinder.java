/*
 * Connects AnimateMapElements to its layout. bind looks up each required view by id under the
 * given source, casts it to the field's type and stores it on the target. It also attaches click
 * listeners that forward to the target's verDetalles, navegar, shareTextUrl and report methods.
 * unbind later sets the stored view fields back to null. bind must run before the target reads any
 * of these fields, which AnimateMapElements ensures by calling ButterKnife.bind in its
 * constructor.
 */
package com.valvanor.client.utils;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.client.R;

/**
 * T is AnimateMapElements or a subclass, and this class sits in the same package, so it can assign
 * the target's package-private fields directly.
 */
public class AnimateMapElements$$ViewBinder<T extends com.valvanor.client.utils.AnimateMapElements> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the quoted field or method when the id
   * is absent under source, so every id here must exist in the layout. castView then casts to the
   * declared field type, so a layout view of another class also fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.famMenu, "field 'faMenu'");
    target.faMenu = finder.castView(view, R.id.famMenu, "field 'faMenu'");
    view = finder.findRequiredView(source, R.id.rlMenuContainer, "field 'menuContainer'");
    target.menuContainer = finder.castView(view, R.id.rlMenuContainer, "field 'menuContainer'");
    view = finder.findRequiredView(source, R.id.atSearch, "field 'atSearch'");
    target.atSearch = finder.castView(view, R.id.atSearch, "field 'atSearch'");
    view = finder.findRequiredView(source, R.id.etSearch, "field 'relaSearch'");
    target.relaSearch = finder.castView(view, R.id.etSearch, "field 'relaSearch'");
    view = finder.findRequiredView(source, R.id.ibSearch, "field 'ibSearch'");
    target.ibSearch = finder.castView(view, R.id.ibSearch, "field 'ibSearch'");
    view = finder.findRequiredView(source, R.id.ibLocation, "field 'ibLocation'");
    target.ibLocation = finder.castView(view, R.id.ibLocation, "field 'ibLocation'");
    view = finder.findRequiredView(source, R.id.relaExpand, "field 'relaExpand'");
    target.relaExpand = finder.castView(view, R.id.relaExpand, "field 'relaExpand'");
    // This field is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.session_photo_container, "field 'mPhotoViewContainer'");
    target.mPhotoViewContainer = view;
    view = finder.findRequiredView(source, R.id.session_photo, "field 'mPhotoView'");
    target.mPhotoView = finder.castView(view, R.id.session_photo, "field 'mPhotoView'");
    view = finder.findRequiredView(source, R.id.details_container, "field 'mDetailsContainer'");
    target.mDetailsContainer = finder.castView(view, R.id.details_container, "field 'mDetailsContainer'");
    view = finder.findRequiredView(source, R.id.detailView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.detailView, "field 'mScrollView'");
    // This header and btnVerDetalles both call verDetalles, so tapping either one toggles between
    // the compact and the full detail.
    view = finder.findRequiredView(source, R.id.internal_header_session, "field 'internalHeaderSession' and method 'verDetalles'");
    target.internalHeaderSession = finder.castView(view, R.id.internal_header_session, "field 'internalHeaderSession'");
    // DebouncingOnClickListener ignores further clicks on debounced listeners until the main
    // thread re-enables them, so a quick double tap calls verDetalles once instead of toggling
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.verDetalles();
        }
      });
    view = finder.findRequiredView(source, R.id.header_session_, "field 'headerSession'");
    target.headerSession = finder.castView(view, R.id.header_session_, "field 'headerSession'");
    view = finder.findRequiredView(source, R.id.relaContent, "field 'relaContent'");
    target.relaContent = finder.castView(view, R.id.relaContent, "field 'relaContent'");
    view = finder.findRequiredView(source, R.id.session_title, "field 'tvTitulo'");
    target.tvTitulo = finder.castView(view, R.id.session_title, "field 'tvTitulo'");
    view = finder.findRequiredView(source, R.id.session_subtitle, "field 'tvDireccion'");
    target.tvDireccion = finder.castView(view, R.id.session_subtitle, "field 'tvDireccion'");
    view = finder.findRequiredView(source, R.id.btnPagar, "field 'btnPagar'");
    target.btnPagar = finder.castView(view, R.id.btnPagar, "field 'btnPagar'");
    view = finder.findRequiredView(source, R.id.tvDetalle, "field 'tvDetalle'");
    target.tvDetalle = finder.castView(view, R.id.tvDetalle, "field 'tvDetalle'");
    view = finder.findRequiredView(source, R.id.toolbarDetail, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbarDetail, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btnVerDetalles, "field 'btnVerDetalles' and method 'verDetalles'");
    target.btnVerDetalles = finder.castView(view, R.id.btnVerDetalles, "field 'btnVerDetalles'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.verDetalles();
        }
      });
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTiempo'");
    target.tvTiempo = finder.castView(view, R.id.tvTime, "field 'tvTiempo'");
    view = finder.findRequiredView(source, R.id.tvPrecio, "field 'tvPrecio'");
    target.tvPrecio = finder.castView(view, R.id.tvPrecio, "field 'tvPrecio'");
    // ibNavigate, ibShare and btnReport have no field; each view is looked up only to attach its
    // click listener.
    view = finder.findRequiredView(source, R.id.ibNavigate, "method 'navegar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.navegar();
        }
      });
    view = finder.findRequiredView(source, R.id.ibShare, "method 'shareTextUrl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.shareTextUrl();
        }
      });
    view = finder.findRequiredView(source, R.id.btnReport, "method 'report'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.report();
        }
      });
  }

  /**
   * Only the view fields are cleared here; the click listeners set in bind stay on the views and
   * still call into target.
   */
  @Override public void unbind(T target) {
    target.faMenu = null;
    target.menuContainer = null;
    target.atSearch = null;
    target.relaSearch = null;
    target.ibSearch = null;
    target.ibLocation = null;
    target.relaExpand = null;
    target.mPhotoViewContainer = null;
    target.mPhotoView = null;
    target.mDetailsContainer = null;
    target.mScrollView = null;
    target.internalHeaderSession = null;
    target.headerSession = null;
    target.relaContent = null;
    target.tvTitulo = null;
    target.tvDireccion = null;
    target.btnPagar = null;
    target.tvDetalle = null;
    target.toolbar = null;
    target.btnVerDetalles = null;
    target.tvTiempo = null;
    target.tvPrecio = null;
  }
}
