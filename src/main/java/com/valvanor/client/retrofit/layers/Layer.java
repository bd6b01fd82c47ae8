/*
 * Shared base for the service layers. It builds the Authorization header values: Basic from fixed
 * client credentials, and Bearer from the access token held by the ApplicationController
 * singleton. It also holds an optional dialog.
 */
package com.valvanor.client.retrofit.layers;

import android.util.Base64;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvanor.client.ApplicationController;
import com.valvanor.client.model.json.response.APIToken;

public abstract class Layer {

    ApplicationController ac = ApplicationController.getInstance();
    MaterialDialog materialDialog;

    public String getBasicAuth() {
        return "Basic " + Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(), Base64.NO_WRAP);
    }

    /**
     * The token is read on every call, so a token stored by refreshAPIToken is picked up by the
     * next request. If getApiToken returns null, this throws NullPointerException.
     */
    public String getTokenAuth() {
        return "Bearer " + getAPIToken().getAccessToken();
    }

    public APIToken getAPIToken() {
        return ac.getApiToken();
    }

    public MaterialDialog getMaterialDialog() {
        return materialDialog;
    }

    public void setMaterialDialog(MaterialDialog materialDialog) {
        this.materialDialog = materialDialog;
    }

}
