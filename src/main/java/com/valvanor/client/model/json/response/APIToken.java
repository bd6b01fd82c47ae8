package com.valvanor.client.model.json.response;

import com.google.gson.Gson;

/**
 * OAuth2 token answer. received is set when the answer is read (Gson runs the field
 * initializers) and kept when the token is stored.
 */
public class APIToken {

    private String access_token;
    private String token_type;
    private long expires_in;
    private String refresh_token;
    private String scope;
    private long received = System.currentTimeMillis();

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    /**
     * True once expires_in seconds have passed since the token was received.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= received + expires_in * 1000;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
