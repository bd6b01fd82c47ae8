/*
 * Base Retrofit callback that can show a progress dialog while a request runs and dismisses it on
 * either outcome. Unsuccessful responses go to handleError, which parses the error body and shows
 * a toast for 401 and 500. Network failures are only logged to Crashlytics. A subclass that
 * overrides onResponse or onFailure must call super, or the dialog stays up and errors go
 * unhandled.
 */
package com.valvanor.client.retrofit.layers;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvanor.client.retrofit.response.ErrorMessage;
import com.valvanor.client.utils.Logger;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;

public abstract class CallbackBP<T> implements Callback<T> {

    private Context context;
    private MaterialDialog materialDialog;

    /**
     * Constructing the callback shows the dialog, so the dialog appears when the callback is
     * created, not when the call is enqueued. The toast context is taken from the dialog.
     */
    public CallbackBP(MaterialDialog materialDialog) {
        this.context = materialDialog.getContext();
        this.materialDialog = materialDialog;
        this.getMaterialDialog().show();
    }

    /**
     * With this constructor materialDialog stays null, which is why onResponse and onFailure check
     * for null before dismissing.
     */
    public CallbackBP(Context context) {
        this.context = context;
    }

    public MaterialDialog getMaterialDialog() {
        return materialDialog;
    }

    @Override
    public void onResponse(Response<T> response) {
        if (getMaterialDialog() != null)
            this.getMaterialDialog().dismiss();
        // Only non-2xx responses are handled here; a successful body is left to the subclass.
        if (!response.isSuccess())
            handleError(response.code(), response.errorBody());
    }

    @Override
    public void onFailure(Throwable t) {
        if (getMaterialDialog() != null)
            this.getMaterialDialog().dismiss();
        Crashlytics.logException(t);
    }

    /**
     * The body is parsed before the switch, so malformed JSON skips the toast for every code. A
     * 401 shows the server's message, a 500 shows a fixed text, and other codes show nothing. A
     * null body, or a 401 whose body parses to null, ends in the NullPointerException branch.
     */
    public void handleError(int code, ResponseBody body) {
        ErrorMessage errorMessage;
        try {
            errorMessage = new Gson().fromJson(body.string(), ErrorMessage.class);
            switch (code) {
                case 401:
                    Toast.makeText(context, errorMessage.getMessage(), Toast.LENGTH_LONG).show();
                    break;
                case 500:
                    Toast.makeText(context, "Ha ocurrido un error en el servidor, inténtalo más tarde", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Logger.e("LOGIN", e.getMessage());
            Crashlytics.logException(e);
        } catch (JsonSyntaxException e) {
            Logger.e("LOGIN", e.getMessage());
            Crashlytics.logException(e);
        } catch (NullPointerException e) {
            Logger.e("LOGIN", e.getMessage());
            Crashlytics.logException(e);
        }
    }
}
