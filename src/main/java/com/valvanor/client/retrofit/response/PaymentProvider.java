package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.Expose;

/**
 * The card provider of the user's country: "oneclick", "stripe", "payu" or another.
 */
public class PaymentProvider {

    @Expose
    private String provider;

    public String getProvider() {
        return provider;
    }
}
