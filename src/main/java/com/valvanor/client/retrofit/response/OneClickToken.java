/*
 * Reply of PaymentService.addOneClickCard, holding a token and a URL, and printable as JSON.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class OneClickToken {

    @Expose
    private String token;
    @Expose
    private String urlWebpay;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrlWebpay() {
        return urlWebpay;
    }

    public void setUrlWebpay(String urlWebpay) {
        this.urlWebpay = urlWebpay;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
