/*
 * Holds a success flag and a platform string from a reply.
 */
package com.valvanor.client.model.json.response;

public class ReportResponse {
    public boolean success;
    public String platform;
}
