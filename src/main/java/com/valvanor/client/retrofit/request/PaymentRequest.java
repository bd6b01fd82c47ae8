/*
 * Request body for PaymentService.doPayment, carrying a payment code, vehicle plate, payment id
 * and coordinates.
 */
package com.valvanor.client.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class PaymentRequest {

    @SerializedName("payment_cod")
	public int code;
	@SerializedName("vehicle_plate")
	public String plate;

    public int payment_id;

    public double lat;
    public double lng;

}
