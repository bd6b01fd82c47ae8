/*
 * Holds a numeric code, success flag, message, raw data and action from a payment reply.
 */
package com.valvanor.client.model.json.response;

public class PaymentResponse {

    public int code;
    public boolean success;
    public String message;
    public Object data;
    public String action;
}
