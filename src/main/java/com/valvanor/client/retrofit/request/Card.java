/*
 * Request body for adding a card, filled through setters and written as JSON by toString.
 */
package com.valvanor.client.retrofit.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A card to add. Fields left unset are not sent: a "oneclick" card carries only its type.
 */
public class Card {

    private String type;
    private String number;
    /**
     * Integer rather than int, so an unset month stays null, and Gson leaves null fields out of
     * the JSON by default.
     */
    @SerializedName("exp_month")
    private Integer expirationMonth;
    @SerializedName("exp_year")
    private Integer expirationYear;
    private String cvc;

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
