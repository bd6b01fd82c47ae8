package com.valvanor.client.retrofit.request;

import com.google.gson.Gson;

/**
 * A charge of amount for the operator's transaction, sent as form fields.
 */
public class PayParking {

    public int amount;
    public String transaction_id;

    public PayParking(int amount, String transactionId) {
        this.amount = amount;
        this.transaction_id = transactionId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
