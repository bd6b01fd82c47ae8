/*
 * Describes one call, where the constructor used fixes the HTTP method and how the payload
 * travels: GET plus a controller name for BO, POST for WS, and a caller-chosen method for
 * RESTfull.
 */
package com.valvanor.client.http;

public class Request {
	private Object				request;
	private String 				webController;
	private int					method = 0;
	public enum RequestType { WS, BO, RESTfull }
	private RequestType	requestType;
		
	public Request(String webController,
				   Object request)
	{
		this.method = com.android.volley.Request.Method.GET;
		this.webController = webController;
		this.request = request;
		this.requestType = RequestType.BO; 
	}
		
	public Request(Object request)
	{
		this.method = com.android.volley.Request.Method.POST;
		this.request = request;
		this.requestType = RequestType.WS; 
	}
	/**
	 * For RESTfull the request object does double duty: its toString becomes the URL and its Gson
	 * JSON becomes the body.
	 */
	public Request(int method, Object request)
	{
		this.method = method;
		this.request = request;
		this.requestType = RequestType.RESTfull;
	}
	 
	public RequestType getRequestType() {
		return requestType;
	}
	
	public int getMethod() {
		return method;
	}
	
	public String getWebController()
	{		
		 return this.webController;
	}
	
	public Object getRequest()
	{
		return this.request;
	}
}
