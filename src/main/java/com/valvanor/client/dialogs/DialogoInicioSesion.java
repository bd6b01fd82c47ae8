/*
 * Builds a dark MaterialDialog that tells the user a session is required. Its positive button
 * opens LoginActivity for a result, with request code BuscapakingActivity.REQUEST_SESSION. The
 * dialog is built once in the constructor, and show can be called whenever the prompt is needed.
 * The passed activity both hosts the dialog and receives the login result.
 */
package com.valvanor.client.dialogs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.valvanor.client.BuscapakingActivity;
import com.valvanor.client.LoginActivity;
import com.valvanor.client.R;

public class DialogoInicioSesion {

    private MaterialDialog materialDialog;

    /**
     * This must be a FragmentActivity, because that activity, not the dialog, starts LoginActivity
     * and receives its result.
     */
    public DialogoInicioSesion(final FragmentActivity context) {
        materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.session_required)
                .titleColorRes(R.color.theme_default_primary)
                .content(R.string.session_msg)
                .theme(Theme.DARK)
                .positiveText(R.string.acept)
                .positiveColorRes(R.color.theme_default_primary)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.theme_default_primary)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The login screen is launched from the activity passed in, so the result
                        // returns to that activity.
                        Intent i = new Intent(context, LoginActivity.class);
                        // The host receives the login result in onActivityResult with request code
                        // REQUEST_SESSION.
                        i.putExtra("sesion_required_sdasda", true);
                        context.startActivityForResult(i, BuscapakingActivity.REQUEST_SESSION);
                    }

                    // Declining adds no action of its own: no login is started and no result is
                    // sent.
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build();

    }

    public void show() {
        materialDialog.show();
    }

}
