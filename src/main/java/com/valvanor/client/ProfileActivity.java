/*
 * Shows the current user's name and email and handles sign-out. The profile is refetched on every
 * resume. A successful reply stores the vehicle plate in shared preferences and fills the two text
 * fields. Sign-out ends the Google and Facebook sessions, clears stored data and the API token,
 * then restarts at BuscapakingActivity with the back stack cleared.
 */
package com.valvanor.client;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.response.User;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.views.BPButton;
import com.facebook.login.LoginManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import retrofit.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvEmail)
    TextView tvEmail;
    @Bind(R.id.tvNombre)
    TextView tvNombre;
    @Bind(R.id.btnEliminarCuenta)
    Button btnEliminarCuenta;
    @Bind(R.id.btnCerrarSesion)
    Button btnCerrarSesion;
    @Bind(R.id.btnEditarUsuario)
    BPButton btnEditarUsuario;
    @Bind(R.id.btnEditarContrasena)
    BPButton btnEditarContrasena;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_profile);
        // Must follow setContentView so the binder finds the views in the profile layout.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.color_shadow));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadProfile() {
        // Taken before the request so the logged figure covers the whole round trip; a reply 240
        // ms later logs "240ms".
        final long startMs = System.currentTimeMillis();
        UserServiceLayer service = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
        service.getUser(new retrofit.Callback<User>() {
            @Override
            public void onResponse(Response<User> response) {
                Logger.i("Bench", (System.currentTimeMillis() - startMs) + "ms");
                // Unsuccessful replies leave the fields unchanged, and onFailure does nothing.
                if (response.isSuccess()) {
                    BPSharedPreferences.saveUserVehiclePlate(getApplicationContext(), response.body().getPlate());
                    showUser(response.body());
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void showUser(User user) {
        // Shows the first name, a single space, then the last name.
        tvNombre.setText(user.getFirstName() + " " + user.getLastName());
        // The email field shows the username.
        tvEmail.setText(user.getUsername());
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("LIFECYCLE", "onResume");
        // Fetching here rather than in onCreate refreshes the profile each time the screen returns
        // to view.
        loadProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btnCerrarSesion)
    public void cerrarSesion() {
        // Google sign-out runs only when the base class reports a connection; the Facebook logout
        // always runs.
        if (isGoogleConnected()) logoutFromGoogle();
        LoginManager.getInstance().logOut();
        // Stored data and the API token are cleared before the next screen starts.
        BPSharedPreferences.clearAllData(this);
        ApplicationController.getInstance().refreshAPIToken(null);
        Intent intent = new Intent(this, BuscapakingActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so back cannot return to this
        // profile; finish also ends this one directly.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
