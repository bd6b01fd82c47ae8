/*
 * Error body of the API; getMessage gives its message, or null when the body has none.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.Expose;

public class ErrorMessage {

    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
