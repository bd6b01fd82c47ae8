/*
 * Answer to a sign-up: the new user's id, or null when the body lacks it.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.Expose;

public class Register {

    @Expose
    private Integer user_id;

    public Integer getUserId() {
        return user_id;
    }
}
