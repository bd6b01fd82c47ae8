/*
 * Wraps a reply whose response object carries one integer version, alongside the action, data and
 * success fields.
 */
package com.valvanor.client.model.json.response;

public class MinVersionResponse {
    public String action;
    public Object data;
    public MinVersionData response;
    public boolean success;

    public class MinVersionData{
        public int version;

    }

}
