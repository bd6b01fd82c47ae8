/*
 * Holds an access token for a social login; the constructor sets the grant type to "password", and
 * toString gives JSON.
 */
package com.valvanor.client.retrofit.request;

import com.google.gson.Gson;

public class SocialAuthLogin {

	public String access_token;
	public String grant_type;
	
	public SocialAuthLogin(String access_token){
		
		this.grant_type 	= "password";
		this.access_token 	= access_token;
		
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	
}
