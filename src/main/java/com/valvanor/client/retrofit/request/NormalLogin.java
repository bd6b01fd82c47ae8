/*
 * Holds a username-and-password login and renders it as JSON; the constructor fixes the grant type
 * to "password".
 */
package com.valvanor.client.retrofit.request;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class NormalLogin {

    @Expose
    public String username;
    @Expose
    public String password;
    @Expose
    public String grant_type;

    public NormalLogin(String username, String password){

        this.username 		= username;
        this.password 		= password;
        this.grant_type		= "password";

    }

    @Override
    public String toString() {
        // A plain Gson ignores @Expose, so the JSON holds all three fields, password included.
        return new Gson().toJson(this);
    }

}
