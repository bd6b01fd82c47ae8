/*
 * A user's card as the payment API returns it: its id, the backend that holds it and the card's
 * detail. Equality and hash go by id alone, so lists and sets treat two answers with the same id
 * as the same card.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A card of the user. Two methods are equal when their ids are.
 */
public class PaymentMethod {

    @Expose
    @SerializedName("id")
    private String paymentId;
    @Expose
    private String backend;
    @Expose
    @SerializedName("card_detail")
    private CardDetail cardDetail;

    public String getPaymentId() {
        return paymentId;
    }

    public String getBackend() {
        return backend;
    }

    public CardDetail getCardDetail() {
        return cardDetail;
    }

    @Override
    public boolean equals(Object o) {
        // With a null id, equals is false for every argument, this same object included, and
        // hashCode gives 0.
        return o instanceof PaymentMethod && paymentId != null && paymentId.equals(((PaymentMethod) o).paymentId);
    }

    @Override
    public int hashCode() {
        return paymentId == null ? 0 : paymentId.hashCode();
    }

    /**
     * exp_month and exp_year are int, so a value missing from the answer reads as 0.
     */
    public static class CardDetail {

        @Expose
        private String brand;
        @Expose
        private String last4;
        @Expose
        private String country;
        @Expose
        private int exp_month;
        @Expose
        private int exp_year;

        public String getBrand() {
            return brand;
        }

        public String getLast4() {
            return last4;
        }

        public String getCountry() {
            return country;
        }

        public int getExpMonth() {
            return exp_month;
        }

        public int getExpYear() {
            return exp_year;
        }
    }
}
