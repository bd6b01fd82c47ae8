/*
 * Connects a ProfileActivity to its layout. bind looks up seven views by id, casts each to its
 * field's type and stores it, using a separate local for each lookup. Only the sign-out button
 * gets a click handler, which calls cerrarSesion; the other buttons are bound as fields only.
 * unbind clears all seven fields and leaves the sign-out listener attached to its view.
 */
package com.valvanor.client;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.client.views.BPButton;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View toolbarView;
    View tvEmailView;
    View tvNombreView;
    View btnEliminarCuentaView;
    View btnCerrarSesionView;
    View btnEditarUsuarioView;
    View btnEditarContrasenaView;

    // Each lookup fails if the id is not in source, so the layout must contain all seven views.
    toolbarView = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(toolbarView, R.id.toolbar, "field 'toolbar'");

    tvEmailView = finder.findRequiredView(source, R.id.tvEmail, "field 'tvEmail'");
    target.tvEmail = finder.castView(tvEmailView, R.id.tvEmail, "field 'tvEmail'");

    tvNombreView = finder.findRequiredView(source, R.id.tvNombre, "field 'tvNombre'");
    target.tvNombre = finder.castView(tvNombreView, R.id.tvNombre, "field 'tvNombre'");

    btnEliminarCuentaView = finder.findRequiredView(source, R.id.btnEliminarCuenta, "field 'btnEliminarCuenta'");
    target.btnEliminarCuenta = finder.castView(btnEliminarCuentaView, R.id.btnEliminarCuenta, "field 'btnEliminarCuenta'");

    // The label names both uses because this one view fills the field and also receives the click
    // listener.
    btnCerrarSesionView = finder.findRequiredView(source, R.id.btnCerrarSesion, "field 'btnCerrarSesion' and method 'cerrarSesion'");
    target.btnCerrarSesion = finder.castView(btnCerrarSesionView, R.id.btnCerrarSesion, "field 'btnCerrarSesion'");
    // Taps arriving in quick succession are filtered, so a rapid double tap calls cerrarSesion
    // once.
    btnCerrarSesionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cerrarSesion();
      }
    });

    btnEditarUsuarioView = finder.findRequiredView(source, R.id.btnEditarUsuario, "field 'btnEditarUsuario'");
    target.btnEditarUsuario = finder.castView(btnEditarUsuarioView, R.id.btnEditarUsuario, "field 'btnEditarUsuario'");

    btnEditarContrasenaView = finder.findRequiredView(source, R.id.btnEditarContrasena, "field 'btnEditarContrasena'");
    target.btnEditarContrasena = finder.castView(btnEditarContrasenaView, R.id.btnEditarContrasena, "field 'btnEditarContrasena'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tvEmail = null;
    target.tvNombre = null;
    target.btnEliminarCuenta = null;
    target.btnCerrarSesion = null;
    target.btnEditarUsuario = null;
    target.btnEditarContrasena = null;
  }
}
