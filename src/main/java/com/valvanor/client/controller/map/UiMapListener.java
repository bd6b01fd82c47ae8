package com.valvanor.client.controller.map;

/**
 * Told when the elements over the map open or close.
 */
public interface UiMapListener {

    /**
     * @param isMapClean true when neither the lot detail nor the search box is open
     */
    void OnUiChanged(boolean isMapClean);
}
