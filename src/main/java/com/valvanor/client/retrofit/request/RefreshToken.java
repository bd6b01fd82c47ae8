/*
 * Holds a refresh token, with the grant type fixed to "refresh_token" by the constructor, and
 * renders it as JSON.
 */
package com.valvanor.client.retrofit.request;

import com.google.gson.Gson;

public class RefreshToken {

	public String refresh_token;
	public String grant_type;
	
	public RefreshToken(String refresh_token){
		
		this.grant_type 	= "refresh_token";
		this.refresh_token 	= refresh_token;
		
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	
}
