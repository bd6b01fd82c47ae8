/*
 * Models one rent record: its client Usuario, the rented Estacionamiento, string fields for the
 * period, value, ids and timestamps, flags for managed and for the client and owner confirmations,
 * and a RentStatus. The parking arrives under the JSON key "Item", which matches the label that
 * ParkingType.ESTACIONAMIENTO prints.
 */
package com.valvanor.client.model.json.response;

import com.google.gson.annotations.SerializedName;

public class Rent {
    public Usuario client;
    public String from;
    public String to;
    public String value;
    public boolean managed;
    public String user_id;
    public String item_id;
    public String id;
    public String created;
    public String modified;
    public boolean client_ok;
    public boolean owner_ok;
    public RentStatus status;

    @SerializedName("Item")
    public Estacionamiento estacionamiento;

    /**
     * Gson matches incoming status strings against these constant names, so "FINISHED" maps to
     * FINISHED and any unknown string leaves status null. toString returns the same text as the
     * name.
     */
    public enum RentStatus {
        ACTIVE("ACTIVE"),
        PENDING("PENDING"),
        WAITING("WAITING"),
        ACCEPTED("ACCEPTED"),
        RESERVED("RESERVED"),
        DENIED("DENIED"),
        VOID("VOID"),
        UNPAYED("UNPAYED"),
        FINISHED("FINISHED"),
        RETURNED("RETURNED"),
        INACTIVE("INACTIVE");

        private final String text;

        private RentStatus(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
