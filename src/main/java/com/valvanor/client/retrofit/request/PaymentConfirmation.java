/*
 * Holds the fields of a payment confirmation that PaymentService.confirmPayment sends as its
 * request body.
 */
package com.valvanor.client.retrofit.request;

public class PaymentConfirmation {

    /**
     * Boxed, so it may be null; a default Gson then leaves the key out of the JSON.
     */
    public Boolean payment_accepted;
    public String device_uid;
    public int amount;
    public int payment_id;
    public String internal_id;

    public PaymentConfirmation(Boolean payment_accepted, String device_uid, int amount, int payment_id, String internal_id){

        this.payment_accepted   = payment_accepted;
        this.device_uid         = device_uid;
        this.amount             = amount;
        this.payment_id 		= payment_id;
        this.internal_id 		= internal_id;

    }

}
