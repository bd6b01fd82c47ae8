/*
 * Declares the payment calls: starting a payment, paying and confirming it, adding, listing and
 * deleting cards, and reading payment providers. Every method takes the caller's Authorization
 * header as its first argument, so a token must already be at hand. Request bodies, where a call
 * has one, go out either as a request object through the converter or as form fields from a raw
 * Map.
 */
package com.valvanor.client.retrofit.services;

import com.valvanor.client.retrofit.request.PaymentConfirmation;
import com.valvanor.client.retrofit.request.PaymentRequest;
import com.valvanor.client.retrofit.response.ConfirmedPayment;
import com.valvanor.client.retrofit.response.OneClickToken;
import com.valvanor.client.retrofit.response.PaymentMethod;
import com.valvanor.client.retrofit.response.PaymentOk;
import com.valvanor.client.retrofit.response.PaymentProvider;
import com.valvanor.client.retrofit.response.PaymentState;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PaymentService {

	@POST("api/v1/users/payments/link")
	Call<PaymentState> doPayment(
			@Header("Authorization") String authToken,
			@Body PaymentRequest payment);


	/**
	 * paymentId is substituted into the path, e.g. "42" gives api/v1/users/payments/42/;
	 * deleteCard uses the same path with DELETE to remove a card.
	 */
	@FormUrlEncoded
	@POST("api/v1/users/payments/{payment_id}/")
	Call<PaymentOk> payParking(
			@Header("Authorization") String authToken,
			@Path("payment_id") String paymentId,
			@FieldMap Map fields);


    @POST("api/v1/users/payments/confirm")
    Call<ConfirmedPayment> confirmPayment(
            @Header("Authorization") String authToken,
            @Body PaymentConfirmation paymentConfirmation);

	/**
	 * addOneClickCard and addStripeCard post to the same path; only the content of the fields map
	 * and the reply type set them apart.
	 */
	@FormUrlEncoded
	@POST("/api/v1/users/payments/")
	Call<OneClickToken> addOneClickCard(
			@Header("Authorization") String authToken,
			@FieldMap Map fields);

	@FormUrlEncoded
	@POST("/api/v1/users/payments/")
	Call<String> addStripeCard(
			@Header("Authorization") String authToken,
			@FieldMap Map fields);

	@GET("/api/v1/payments/")
	Call<PaymentProvider> getPaymentMethodByCountry(
			@Header("Authorization") String authToken);

	@GET("/api/v1/users/payments/")
	Call<List<PaymentMethod>> getUserPaymentMethods(
			@Header("Authorization") String authToken);

	@DELETE("api/v1/users/payments/{payment_id}/")
	Call<Object> deleteCard(
			@Header("Authorization") String authToken,
			@Path("payment_id") String paymentId);
}
