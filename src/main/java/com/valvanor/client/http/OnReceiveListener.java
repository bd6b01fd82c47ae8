/*
 * Callback pair that receives either a typed result or an error message.
 */
package com.valvanor.client.http;

public interface OnReceiveListener<T> {
	void onReceiveResponse(T response);
    void onErrorResponse(String message);
}
