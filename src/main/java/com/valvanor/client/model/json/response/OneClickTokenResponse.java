/*
 * Wraps a reply that has platform, action and success fields and a response object carrying one
 * logToken string.
 */
package com.valvanor.client.model.json.response;

public class OneClickTokenResponse {

    public String platform;
    public OneClickTokenData response;
    public boolean success;
    public String action;

    public class OneClickTokenData{
        public String logToken;
    }
}
