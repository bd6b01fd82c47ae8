/*
 * Wraps a reply whose response object carries the dataQR string, along with action, platform,
 * token and success fields.
 */
package com.valvanor.client.model.json.response;

public class QRPayResponse {

    public String action;
    public QRPayData response;
    public String platform;
    public String token;
    public boolean success;

    public class QRPayData {

        public String dataQR;
    }
}
