/*
 * Fetches the minimum app version for a platform.
 */
package com.valvanor.client.retrofit.services;

import com.valvanor.client.retrofit.response.MinVersion;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ApplicationService {

    /**
     * The platform argument fills the {platform} path segment, e.g. "android" yields a path ending
     * in android/.
     */
    @GET("api/v1/applications/valvanor/{platform}/")
    Call<MinVersion> getMinVersion(
            @Path("platform") String platform);

}
