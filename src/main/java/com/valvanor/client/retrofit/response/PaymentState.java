/*
 * Reply of PaymentService.doPayment describing a parking charge: plate, parking, check-in and
 * check-out times, amount and ids.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.SerializedName;

public class PaymentState {

	public String vehicle_plate;
	public String start_end_interval;
	@SerializedName("parking_name")
	public String parkingName;
	@SerializedName("parking_id")
	public int parkingId;
	public String checkin;
	public String checkout;
	public float amount;
	public String device_uid;
    public String internal_id;

	
}
