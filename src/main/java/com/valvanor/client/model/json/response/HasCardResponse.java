/*
 * Holds a success flag and a response object carrying a single boolean named has.
 */
package com.valvanor.client.model.json.response;

public class HasCardResponse {

    public boolean success;

    public HasCardResponseData response;

    public class HasCardResponseData
    {
        public boolean has;
    }
}
