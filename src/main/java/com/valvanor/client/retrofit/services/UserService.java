/*
 * Declares the user calls: form-encoded token requests for password, Facebook and Google logins,
 * reading and editing the profile, payment history, registration and password recovery. createUser
 * and forgotPassword are the only calls here sent without an Authorization header.
 */
package com.valvanor.client.retrofit.services;

import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.retrofit.response.PaymentHistory;
import com.valvanor.client.retrofit.response.Register;
import com.valvanor.client.retrofit.response.User;

import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;

public interface UserService {

	/**
	 * Each entry of the fields map becomes one form field of the request body.
	 */
	@FormUrlEncoded
	@POST("/oauth2/token/")
	Call<APIToken> loginNormal(
			@Header("Authorization") String authToken,
			@FieldMap Map fields);
	
	@FormUrlEncoded
	@POST("/oauth2/facebook/token/")
    Call<APIToken> loginWithFacebook(
            @Header("Authorization") String authToken,
			@FieldMap Map fields);
	
	@FormUrlEncoded
	@POST("/oauth2/google/token/")
    Call<APIToken> loginWithGoogle(
            @Header("Authorization") String authToken,
            @FieldMap Map fields);
	
	@GET("/api/v1/user/")
	Call<User> getUser(@Header("Authorization") String authToken);

    /**
     * PUT with form fields; the reply body is read as a String.
     */
    @FormUrlEncoded
    @PUT("/api/v1/user/")
    Call<String> editUser(
			@Header("Authorization") String authToken,
			@FieldMap Map fields);

    @GET("/api/v1/users/payments/history")
	Call<List<PaymentHistory>> getHistory (
			@Header("Authorization") String authToken);

    @FormUrlEncoded
    @POST("/api/v1/users/")
	Call<Register> createUser(@FieldMap Map fields);

	/**
	 * The email argument goes out under the form field name username.
	 */
	@FormUrlEncoded
	@POST("/api/v1/user/password/forgot")
	Call<Object> forgotPassword(@Field("username") String email);

}
