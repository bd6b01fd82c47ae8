/*
 * Declares no fields, so any JSON parsed into it yields an empty object.
 */
package com.valvanor.client.model.json.response;

public class GlobalBoundResponse {
}
