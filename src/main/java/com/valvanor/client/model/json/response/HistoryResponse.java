/*
 * Holds a success flag and the list of Payment records under response.
 */
package com.valvanor.client.model.json.response;

import java.util.List;

public class HistoryResponse {
    public boolean success;
    public List<Payment> response;
}
