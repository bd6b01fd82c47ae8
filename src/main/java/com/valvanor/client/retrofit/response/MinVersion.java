/*
 * Wraps the minimum version string that ApplicationService.getMinVersion returns.
 */
package com.valvanor.client.retrofit.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MinVersion {

    /**
     * Gson reads and writes the field directly, so the JSON key "minversion" matters, not the
     * accessor names.
     */
    @SerializedName("minversion")
    @Expose
    private String minVersion;

    public MinVersion(String minVersion){
        this.minVersion = minVersion;
    }

    /**
     *
     * @return
     * The minVersion
     */
    public String getMinVersion() {
        return minVersion;
    }

    /**
     *
     * @param minVersion
     * The minversion
     */
    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }


}
