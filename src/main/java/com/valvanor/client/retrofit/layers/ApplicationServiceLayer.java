/*
 * Fetches the minimum supported app version for the android platform through the Retrofit
 * application service. The call is enqueued, so the result arrives asynchronously on the caller's
 * callback.
 */
package com.valvanor.client.retrofit.layers;

import com.valvanor.client.retrofit.response.MinVersion;
import com.valvanor.client.retrofit.services.ApplicationService;

import retrofit.Call;
import retrofit.Callback;

@ServiceLayer(layer = ApplicationService.class)
public class ApplicationServiceLayer extends Layer{


    private ApplicationService applicationService;

    public ApplicationServiceLayer(ApplicationService applicationService) {
        this.applicationService = applicationService;
    }

    public void getMinVersion(Callback<MinVersion> minVersionCallback) {
        // The platform value is fixed, and no Authorization header is sent with this request.
        Call<MinVersion> call = applicationService.getMinVersion("android");
        call.enqueue(minVersionCallback);
    }



}
