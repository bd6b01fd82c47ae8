/*
 * Checks the client's networking core against the stub server: token expiry and refresh around
 * Retrofit calls, the shared callback's error toasts, and the Volley-based back-office API with
 * its decoding and error path. Tokens are aged by rewriting their received time through Gson, then
 * stored with refreshAPIToken so that the next service call sees them.
 */
package com.valvanor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;
import com.valvanor.client.http.OnReceiveListener;
import com.valvanor.client.http.Request;
import com.valvanor.client.http.ValvanorAPI;
import com.valvanor.client.model.json.request.InfoById;
import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.model.json.response.Estacionamiento;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.response.PaymentHistory;
import com.valvanor.client.retrofit.response.User;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.Response;

public class CoreTest extends ServerTestBase {

    /**
     * Serializes the token to a JSON tree, moves received back by millis, optionally replaces
     * refresh_token, and parses the tree again; this depends on the Gson field names matching
     * those keys.
     */
    private static APIToken receivedAgo(APIToken token, long millis, String refreshToken) {
        JsonObject json = new Gson().toJsonTree(token).getAsJsonObject();
        json.addProperty("received", System.currentTimeMillis() - millis);
        if (refreshToken != null) json.addProperty("refresh_token", refreshToken);
        return new Gson().fromJson(json, APIToken.class);
    }

    /**
     * Returns at once with an empty reference that the callback fills on success; a failure leaves
     * it null, so callers wait on a condition.
     */
    private static AtomicReference<User> getUser() {
        final AtomicReference<User> user = new AtomicReference<>();
        UserServiceLayer layer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
        layer.getUser(new Callback<User>() {
            @Override
            public void onResponse(Response<User> response) {
                user.set(response.body());
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
        return user;
    }

    @Test
    public void tokenExpiresOnceExpiresInSecondsHavePassed() {
        // A token parsed without a received time counts as fresh. With expires_in 3600, one
        // received 3599 s ago is still valid and one received 3600 s ago has expired, so the
        // boundary itself counts as expired.
        APIToken token = new Gson().fromJson("{\"access_token\":\"a\",\"expires_in\":3600}", APIToken.class);
        assertFalse(token.isExpired());
        assertFalse(receivedAgo(token, 3599_000, null).isExpired());
        assertTrue(receivedAgo(token, 3600_000, null).isExpired());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() {
        APIToken old = signIn("camila.rojas@example.cl", "clave123");
        // Aged by two hours, the stored token has expired before the next call.
        ApplicationController.getInstance().refreshAPIToken(receivedAgo(old, 7200_000, null));

        AtomicReference<User> user = getUser();
        waitFor(() -> user.get() != null);

        assertEquals("camila.rojas@example.cl", user.get().getUsername());
        APIToken stored = ApplicationController.getInstance().getApiToken();
        // The call succeeded and a fresh access token replaced the old one, so the layer refreshed
        // and retried without the caller seeing it.
        assertNotEquals(old.getAccessToken(), stored.getAccessToken());
        assertFalse(stored.isExpired());
    }

    @Test
    public void refusedOrFailedRefreshReachesTheCallback() {
        APIToken old = signIn("camila.rojas@example.cl", "clave123");
        // An aged token whose refresh token the server does not accept.
        ApplicationController.getInstance().refreshAPIToken(receivedAgo(old, 7200_000, "unknown"));

        UserServiceLayer users = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
        PaymentServiceLayer payments = new RetrofitValvanor.Builder<PaymentServiceLayer>().getServiceLayer(PaymentServiceLayer.class);
        // Both layers hand the 401 to the caller, and the refused refresh leaves the stored token
        // as it was.
        assertEquals(401, call(users::getUser).code());
        assertEquals(401, call(payments::getUserPaymentMethods).code());
        assertEquals("unknown", ApplicationController.getInstance().getApiToken().getRefreshToken());

        // With the server stopped the request fails at the network level, and that failure must
        // still reach onFailure.
        server.stop();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        users.getHistory(new Callback<List<PaymentHistory>>() {
            @Override
            public void onResponse(Response<List<PaymentHistory>> response) {
            }

            @Override
            public void onFailure(Throwable t) {
                failure.set(t);
            }
        });
        waitFor(() -> failure.get() != null);
    }

    @Test
    public void callbackShowsTheServerErrorText() {
        CallbackBP<Object> callback = new CallbackBP<Object>(RuntimeEnvironment.getApplication()) {
        };
        MediaType json = MediaType.parse("application/json");
        // A 500 shows the generic server-error toast even with an empty JSON body; a 404 with a
        // message shows no toast.
        callback.handleError(500, ResponseBody.create(json, "{}"));
        assertEquals("Ha ocurrido un error en el servidor, inténtalo más tarde", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        callback.handleError(404, ResponseBody.create(json, "{\"message\":\"no\"}"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restPayloadThatIsNoObjectIsReportedAndClosesTheProgress() {
        // The dialog needs a real activity window; the progress is handed to the builder for the
        // error path to close.
        ProgressDialog progress = new ProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        progress.setIndeterminate(true);
        final AtomicReference<String> error = new AtomicReference<>();
        new ValvanorAPI.Builder().setListener(new OnReceiveListener<String>() {
            @Override
            public void onReceiveResponse(String response) {
            }

            @Override
            public void onErrorResponse(String message) {
                error.set(message);
            }
        }).setProgressDialog(progress)
                .setRequestObject(new Request(com.android.volley.Request.Method.POST, Arrays.asList(1, 2))).build();
        assertNotNull(error.get());
        assertFalse(progress.isShowing());
    }

    @Test
    public void backOfficeAnswersAreDecodedFromBase64() {
        final AtomicReference<Estacionamiento> lot = new AtomicReference<>();
        // Asks for lot 101 by id; the answer comes back in Base64, and the listener gets the
        // decoded Estacionamiento.
        new ValvanorAPI.Builder().setListener(new OnReceiveListener<Estacionamiento>() {
            @Override
            public void onReceiveResponse(Estacionamiento response) {
                lot.set(response);
            }

            @Override
            public void onErrorResponse(String message) {
            }
        }).setRequestObject(new Request("parkings", new InfoById(101))).build();
        waitFor(() -> lot.get() != null);
        assertEquals("Estacionamiento Plaza de Armas", lot.get().title);

        final AtomicReference<String> error = new AtomicReference<>();
        new ValvanorAPI.Builder().setListener(new OnReceiveListener<String>() {
            @Override
            public void onReceiveResponse(String response) {
                error.set("decoded " + response);
            }

            @Override
            public void onErrorResponse(String message) {
                error.set("error " + message);
            }
        }).setRequestObject(new Request("api/v1/applications/valvanor/android/", new InfoById(1))).build();
        waitFor(() -> error.get() != null);
        assertTrue(error.get(), error.get().startsWith("error "));
    }
}
