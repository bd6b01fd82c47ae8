/*
 * The user's profile as the API sends it, exposed read-only through getters.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class User {

    @Expose
    private Integer id;
    @Expose
    private String username;
    @Expose
    private String first_name;
    @Expose
    private String last_name;
    @Expose
    private String vehicle_plate;

    public Integer getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getPlate() {
        return vehicle_plate;
    }

    /**
     * The JSON form; editUser sends its keys as form fields.
     */
    @Override
    public String toString() {
        // Gson writes the field names as they are, in snake_case, and leaves out null fields, so
        // only the set values appear.
        return new Gson().toJson(this);
    }
}
