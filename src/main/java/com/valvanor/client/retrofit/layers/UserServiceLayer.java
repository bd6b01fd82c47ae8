/*
 * Wraps the user endpoints. Registration and password reset send no auth header. The three logins
 * and refresh send the Basic client header and are enqueued at once. Profile read, profile edit
 * and payment history send the Bearer token, refreshing first when it is expired, as the payment
 * layer does. refreshToken here is the method those refreshes call. Request models become maps via
 * toString and UtilInfo.jsonToMap; a JSONException prints its trace and sends nothing.
 */
package com.valvanor.client.retrofit.layers;

import com.valvanor.client.ApplicationController;
import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.request.NormalLogin;
import com.valvanor.client.retrofit.request.RefreshToken;
import com.valvanor.client.retrofit.request.SocialAuthLogin;
import com.valvanor.client.retrofit.request.UserRegister;
import com.valvanor.client.retrofit.response.PaymentHistory;
import com.valvanor.client.retrofit.response.Register;
import com.valvanor.client.retrofit.response.User;
import com.valvanor.client.retrofit.services.UserService;
import com.valvanor.client.utils.UtilInfo;

import java.util.List;

import org.json.JSONException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

@ServiceLayer(layer = UserService.class)
public class UserServiceLayer extends Layer {

    private UserService userService;

    public UserServiceLayer(UserService userService) {
        this.userService = userService;
    }

    /**
     * No Authorization header is passed. If the registration data fails to convert, the callback
     * is never invoked.
     */
    public void createUser(UserRegister userRegister, Callback<Register> callback) {
        try {
            Call<Register> registetCall = userService.createUser(UtilInfo.jsonToMap(userRegister.toString()));
            registetCall.enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned APIToken is not stored here; saving it to ApplicationController for later
     * Bearer calls is up to the caller.
     */
    public void loginNormal(NormalLogin normalLogin, Callback<APIToken> apiTokenCallback) {
        try {
            Call<APIToken> call = userService.loginNormal(getBasicAuth(), UtilInfo.jsonToMap(normalLogin.toString()));
            call.enqueue(apiTokenCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getUser(final Callback<User> userCallback) {
        // The call is built with the current token before the expiry check. If the token is
        // expired, this call is dropped, because re-entry builds a new one.
        final Call<User> call = userService.getUser(getTokenAuth());
        if (getAPIToken().isExpired()) {
            // A UserServiceLayer is fetched from a new builder instead of using this instance.
            UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
            // A failed or unsuccessful refresh is handed on to userCallback.
            userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                @Override
                public void onResponse(Response<APIToken> response) {

                    if (response.isSuccess()) {
                        // The token is stored before getUser re-enters, so the retry's
                        // getTokenAuth and expiry check see the new value.
                        ApplicationController.getInstance().refreshAPIToken(response.body());
                        getUser(userCallback);
                    } else {
                        userCallback.onResponse(Response.error(response.errorBody(), response.raw()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    userCallback.onFailure(t);
                }
            });
        } else {
            call.enqueue(userCallback);
        }
    }

    public void editUser(final User user, final Callback<String> userCallback) {
        try {
            // The edited user is serialised via toString and jsonToMap before the expiry check, so
            // a conversion failure skips both the refresh and the request.
            final Call<String> call = userService.editUser(getTokenAuth(), UtilInfo.jsonToMap(user.toString()));
            if (getAPIToken().isExpired()) {
                UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
                userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                    @Override
                    public void onResponse(Response<APIToken> response) {

                        if (response.isSuccess()) {
                            ApplicationController.getInstance().refreshAPIToken(response.body());
                            // Re-entry passes the same user object, which is converted again and
                            // sent with the new token.
                            editUser(user, userCallback);
                        } else {
                            userCallback.onResponse(Response.error(response.errorBody(), response.raw()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        userCallback.onFailure(t);
                    }
                });
            } else {
                call.enqueue(userCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check, refresh and retry flow as getUser; the result is the payment history as a list.
     */
    public void getHistory(final Callback<List<PaymentHistory>> historyCallback) {
        final Call<List<PaymentHistory>> call = userService.getHistory(getTokenAuth());
        if (getAPIToken().isExpired()) {
            UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
            userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                @Override
                public void onResponse(Response<APIToken> response) {

                    if (response.isSuccess()) {
                        ApplicationController.getInstance().refreshAPIToken(response.body());
                        getHistory(historyCallback);
                    } else {
                        historyCallback.onResponse(Response.error(response.errorBody(), response.raw()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    historyCallback.onFailure(t);
                }
            });
        } else {
            call.enqueue(historyCallback);
        }
    }

    /**
     * Same Basic header and map conversion as loginNormal, sent to the matching social login
     * endpoint. The token is again left to the caller to store.
     */
    public void loginWithFacebook(SocialAuthLogin socialAuthLogin, Callback<APIToken> apiTokenCallback) {
        try {
            Call<APIToken> call = userService.loginWithFacebook(getBasicAuth(), UtilInfo.jsonToMap(socialAuthLogin.toString()));
            call.enqueue(apiTokenCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors loginWithFacebook against the other social login endpoint, with the same conversion
     * and failure behaviour.
     */
    public void loginWithGoogle(SocialAuthLogin socialAuthLogin, Callback<APIToken> apiTokenCallback) {
        try {
            Call<APIToken> call = userService.loginWithGoogle(getBasicAuth(), UtilInfo.jsonToMap(socialAuthLogin.toString()));
            call.enqueue(apiTokenCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh goes through the same loginNormal endpoint as password login; only the body,
     * built from the RefreshToken, differs. This method does not check expiry, so the refresh
     * never recurses.
     */
    public void refreshToken(RefreshToken refreshToken, Callback<APIToken> apiTokenCallback) {
        try {
            Call<APIToken> call = userService.loginNormal(getBasicAuth(), UtilInfo.jsonToMap(refreshToken.toString()));
            // A failed refresh, network error or non-2xx reaches apiTokenCallback. In the
            // authenticated methods, that callback forwards the result to the original caller.
            call.enqueue(apiTokenCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the email is sent, with no auth header, and the reply is typed Object.
     */
    public void forgotPassword(String email, Callback<Object> forgotCallback) {
        Call<Object> call = userService.forgotPassword(email);
        call.enqueue(forgotCallback);
    }
}
