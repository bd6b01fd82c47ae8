/*
 * Describes one payment record entirely as strings: check-in and checkout dates and times, from,
 * location, amount, patente, status, and the card provider, card type and last digits.
 */
package com.valvanor.client.model.json.response;

public class Payment {

    public String checkin;
    public String checkin_time;
    public String checkout;
    public String from;
    public String location;
    public String amount;
    public String patente;
    public String status;
    public String provider;
    public String creditCardType;
    public String lastDigits;
    public String checkout_time;
}
