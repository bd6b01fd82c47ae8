package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.Expose;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * A past payment. created is an ISO date, "2015-11-17T16:49:09Z". Two entries are equal when
 * their tokens are.
 */
public class PaymentHistory {

    @Expose
    private String token;
    @Expose
    private String amount;
    @Expose
    private String currency;
    @Expose
    private String created;

    public String getToken() {
        return token;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * @return the day of the month of created
     */
    public Integer getCreatedDay() {
        return Integer.valueOf(created.substring(8, 10));
    }

    /**
     * @return the short Spanish name of the month of created, "nov"
     */
    public String getCreatedMonth() {
        return new DateFormatSymbols(new Locale("es")).getShortMonths()[Integer.parseInt(created.substring(5, 7)) - 1];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PaymentHistory && token != null && token.equals(((PaymentHistory) o).token);
    }

    @Override
    public int hashCode() {
        return token == null ? 0 : token.hashCode();
    }
}
