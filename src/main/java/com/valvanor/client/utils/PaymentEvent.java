package com.valvanor.client.utils;

import com.valvanor.client.retrofit.response.PaymentState;

/**
 * Posted on the bus when the lot's checkout for the plate has arrived.
 */
public class PaymentEvent {

    public PaymentState paymentState;

    public PaymentEvent(PaymentState paymentState) {
        this.paymentState = paymentState;
    }
}
