/*
 * Holds a user's profile as plain strings. country, birth_date and soc_photo start as empty
 * strings, so they stay non-null when those keys are missing from the parsed JSON, while every
 * other field stays null in that case.
 */
package com.valvanor.client.model.json.response;

public class Usuario {

    public String id;
    public String first_name ;
    public String last_name ;
    public String email ;
    public String phone ;
    public String soc_prov ;
    public String soc_id ;
    public String city ;
    public String country = "";
    public String token ;
    public String apptoken ;
    public String created ;
    public String modified ;
    public String birth_date = "";
    public String patente;
    public String last_login ;
    public String status ;
    public String soc_photo = "";
    public String name;
}
