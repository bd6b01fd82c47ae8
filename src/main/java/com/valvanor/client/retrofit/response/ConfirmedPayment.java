/*
 * Declares no fields, so Gson keeps nothing from the confirmPayment reply.
 */
package com.valvanor.client.retrofit.response;

public class ConfirmedPayment {
}
