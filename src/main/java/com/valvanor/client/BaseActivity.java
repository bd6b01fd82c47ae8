package com.valvanor.client;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Base of the screens that sign the user in or out.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Called once the API token is stored.
     */
    public void onSuccessLogin() {
    }

    public void onFailLogin(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    public boolean isGoogleConnected() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public void logoutFromGoogle() {
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
