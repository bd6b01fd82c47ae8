/*
 * Maps a saved-cards reply: a success flag and a response holding a message and a list of CardData
 * entries. Each CardData describes one card by id, brand, last digits, provider, expiry year and
 * month, plus two integer flags.
 */
package com.valvanor.client.model.json.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyCardsResponse {


    public MyCardReponseData response;

    public boolean success;

    public class MyCardReponseData{
        public List<CardData> cards = new ArrayList<>();
        public String message;
    }

    public class CardData
    {
        public String id;
        public String card_brand;
        public String last_digits;
        public String provider;
        public String year;
        public String month;
        /**
         * The JSON key "default" is a Java keyword, so it is bound to default_card through this
         * annotation.
         */
        @SerializedName("default")
        public int default_card;
        public int cardio_type;
    }

}
