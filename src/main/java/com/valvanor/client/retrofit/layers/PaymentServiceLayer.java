/*
 * Exposes the payment endpoints as asynchronous Retrofit calls authenticated with the Bearer
 * header from Layer. These cover the provider lookup, saved methods, adding cards, deleting a
 * card, paying parking, and making and confirming a payment. A refresh goes through a
 * UserServiceLayer obtained from RetrofitValvanor.Builder. The new token is stored in the
 * ApplicationController singleton before the method re-enters, so the retry reads the fresh token
 * and passes the expiry check. Methods that take a request model either convert it to a map via
 * toString and UtilInfo.jsonToMap, or hand the object to Retrofit as it is.
 */
package com.valvanor.client.retrofit.layers;

import com.valvanor.client.ApplicationController;
import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.request.Card;
import com.valvanor.client.retrofit.request.PayParking;
import com.valvanor.client.retrofit.request.PaymentConfirmation;
import com.valvanor.client.retrofit.request.PaymentRequest;
import com.valvanor.client.retrofit.request.RefreshToken;
import com.valvanor.client.retrofit.response.ConfirmedPayment;
import com.valvanor.client.retrofit.response.OneClickToken;
import com.valvanor.client.retrofit.response.PaymentMethod;
import com.valvanor.client.retrofit.response.PaymentOk;
import com.valvanor.client.retrofit.response.PaymentProvider;
import com.valvanor.client.retrofit.response.PaymentState;
import com.valvanor.client.retrofit.services.PaymentService;
import com.valvanor.client.utils.UtilInfo;

import java.util.List;

import org.json.JSONException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

/**
 * Every authenticated method follows one pattern. It builds the call, and if the stored token is
 * expired it refreshes first and re-enters itself instead of sending. If the refresh fails or
 * returns an error, the caller's callback gets that failure or error response.
 */
@ServiceLayer(layer = PaymentService.class)
public class PaymentServiceLayer extends Layer {

    private PaymentService paymentService;

    public PaymentServiceLayer(PaymentService paymentService) {
        this.paymentService = paymentService;
    }

    /**
     * No country argument is sent from here; the request carries only the Bearer header.
     */
    public void getPaymentMethodByCountry(final Callback<PaymentProvider> callback) {
        // The call is built before the expiry check. When the token is expired, this call, which
        // carries the old token, is never enqueued; the re-entry after refresh builds a new one.
        final Call<PaymentProvider> call = paymentService.getPaymentMethodByCountry(getTokenAuth());
        if (getAPIToken().isExpired()) {
            // Each refresh fetches a UserServiceLayer from a new builder, and the refresh request
            // carries the stored refresh token.
            UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
            userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                @Override
                public void onResponse(Response<APIToken> response) {

                    if (response.isSuccess()) {
                        // The token must be stored before re-entering. The retry's getTokenAuth
                        // and isExpired read it from the controller, so reversing the steps would
                        // start another refresh.
                        ApplicationController.getInstance().refreshAPIToken(response.body());
                        getPaymentMethodByCountry(callback);
                    } else {
                        // The refresh error is rewrapped as an error Response of the caller's
                        // type. The caller therefore sees the token endpoint's status code and
                        // error body, not anything from the payment endpoint.
                        callback.onResponse(Response.error(response.errorBody(), response.raw()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            });
        } else {
            // The token is still valid, so the caller's callback receives the payment endpoint's
            // response directly.
            call.enqueue(callback);
        }
    }

    /**
     * Same check, refresh and retry flow as getPaymentMethodByCountry; the result is the user's
     * saved payment methods as a list.
     */
    public void getUserPaymentMethods(final Callback<List<PaymentMethod>> callback) {
        final Call<List<PaymentMethod>> call = paymentService.getUserPaymentMethods(getTokenAuth());
        if (getAPIToken().isExpired()) {
            UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
            userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                @Override
                public void onResponse(Response<APIToken> response) {

                    if (response.isSuccess()) {
                        ApplicationController.getInstance().refreshAPIToken(response.body());
                        getUserPaymentMethods(callback);
                    } else {
                        callback.onResponse(Response.error(response.errorBody(), response.raw()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            });
        } else {
            call.enqueue(callback);
        }
    }

    /**
     * The Card's type is set to oneclick before it is serialised. Re-entry creates a fresh Card
     * each time.
     */
    public void addOneClickCard(final Callback<OneClickToken> callback) {
        final Card card = new Card();
        card.setType("oneclick");
        try {
            // The card is turned into a JSON string by toString and then into a map. A
            // JSONException here jumps to the catch before any refresh or request starts.
            final Call<OneClickToken> call = paymentService.addOneClickCard(getTokenAuth(), UtilInfo.jsonToMap(card.toString()));
            if (getAPIToken().isExpired()) {
                UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
                userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                    @Override
                    public void onResponse(Response<APIToken> response) {

                        if (response.isSuccess()) {
                            ApplicationController.getInstance().refreshAPIToken(response.body());
                            addOneClickCard(callback);
                        } else {
                            callback.onResponse(Response.error(response.errorBody(), response.raw()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure(t);
                    }
                });
            } else {
                call.enqueue(callback);
            }
        } catch (JSONException e) {
            // On a conversion failure the trace is printed, and the callback receives neither
            // onResponse nor onFailure.
            e.printStackTrace();
        }

    }

    /**
     * The caller's card is converted in the same way as in addOneClickCard, so a JSONException
     * again leaves stripeCallback uncalled.
     */
    public void addStripeCard(final Card card, final Callback<String> stripeCallback) {
        try {
            final Call<String> call = paymentService.addStripeCard(getTokenAuth(), UtilInfo.jsonToMap(card.toString()));
            if (getAPIToken().isExpired()) {
                UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
                userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                    @Override
                    public void onResponse(Response<APIToken> response) {

                        if (response.isSuccess()) {
                            ApplicationController.getInstance().refreshAPIToken(response.body());
                            // Re-entry passes the same card object, which is serialised again and
                            // sent with the new token.
                            addStripeCard(card, stripeCallback);
                        } else {
                            stripeCallback.onResponse(Response.error(response.errorBody(), response.raw()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        stripeCallback.onFailure(t);
                    }
                });
            } else {
                call.enqueue(stripeCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * paymentId selects the card. The response is typed Object, so the caller gets no typed body,
     * only success or error.
     */
    public void deleteCard(final String paymentId,final Callback<Object> deleteCallBack) {
        final Call<Object> call = paymentService.deleteCard(getTokenAuth(), paymentId);
        if (getAPIToken().isExpired()) {
            UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
            userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                @Override
                public void onResponse(Response<APIToken> response) {

                    if (response.isSuccess()) {
                        ApplicationController.getInstance().refreshAPIToken(response.body());
                       deleteCard(paymentId,deleteCallBack);
                    } else {
                        deleteCallBack.onResponse(Response.error(response.errorBody(), response.raw()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    deleteCallBack.onFailure(t);
                }
            });
        } else {
            call.enqueue(deleteCallBack);
        }
    }

    public void payParking(final String paymentId, final PayParking payData, final Callback<PaymentOk> payCallback) {
        try {
            // paymentId and the map built from payData are both sent. Conversion happens before
            // the expiry check, so a JSONException skips both the refresh and the request.
            final Call<PaymentOk> call = paymentService.payParking(getTokenAuth(), paymentId, UtilInfo.jsonToMap(payData.toString()));
            if (getAPIToken().isExpired()) {
                UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
                userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                    @Override
                    public void onResponse(Response<APIToken> response) {

                        if (response.isSuccess()) {
                            ApplicationController.getInstance().refreshAPIToken(response.body());
                            // The retry re-serialises the same payData with the new token.
                            payParking(paymentId, payData, payCallback);
                        } else {
                            payCallback.onResponse(Response.error(response.errorBody(), response.raw()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        payCallback.onFailure(t);
                    }
                });
            } else {
                call.enqueue(payCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The PaymentRequest is handed to Retrofit as an object, not converted to a map. There is no
     * JSONException path, and body conversion is left to the service's converter.
     */
    public void doPayment(final PaymentRequest payment, final Callback<PaymentState> callback) {
        final Call<PaymentState> call = paymentService.doPayment(getTokenAuth(), payment);
        if (getAPIToken().isExpired()) {
            UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
            userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                @Override
                public void onResponse(Response<APIToken> response) {

                    if (response.isSuccess()) {
                        ApplicationController.getInstance().refreshAPIToken(response.body());
                        doPayment(payment, callback);
                    } else {
                        callback.onResponse(Response.error(response.errorBody(), response.raw()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            });
        } else {
            call.enqueue(callback);
        }
    }

    /**
     * Same direct-object flow as doPayment, sending a PaymentConfirmation and receiving a
     * ConfirmedPayment.
     */
    public void confirmPayment(final PaymentConfirmation payment, final Callback<ConfirmedPayment> callback) {
        final Call<ConfirmedPayment> call = paymentService.confirmPayment(getTokenAuth(), payment);
        if (getAPIToken().isExpired()) {
            UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
            userServiceLayer.refreshToken(new RefreshToken(getAPIToken().getRefreshToken()), new Callback<APIToken>() {

                @Override
                public void onResponse(Response<APIToken> response) {

                    if (response.isSuccess()) {
                        ApplicationController.getInstance().refreshAPIToken(response.body());
                        confirmPayment(payment, callback);
                    } else {
                        callback.onResponse(Response.error(response.errorBody(), response.raw()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            });
        } else {
            call.enqueue(callback);
        }
    }


}
