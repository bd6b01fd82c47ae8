/*
 * Creates Retrofit clients that parse JSON with Gson and reuse the application's OkHttp client,
 * then wraps a generated service in a layer object. Each Builder is bound to one base URL.
 * getServiceLayer reads the @ServiceLayer annotation on the requested class to choose the Retrofit
 * interface, creates that interface, and calls the class's constructor that takes it. The built
 * service and layer are stored in fields, so reusing a Builder for another class overwrites them.
 */
package com.valvanor.client.retrofit;

import com.valvanor.client.ApplicationController;
import com.valvanor.client.retrofit.layers.Layer;
import com.valvanor.client.retrofit.layers.ServiceLayer;

import java.lang.reflect.InvocationTargetException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RetrofitValvanor {
    public static class Builder<K extends Layer> {
        private Retrofit retrofit;
        private Object service;
        K layer;

        public Builder(String urlBase) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(urlBase)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(ApplicationController.getInstance().getOkHttpClient())
                    .build();
        }

        /**
         * Same setup as the other constructor, except that the base URL is fixed.
         */
        public Builder() {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://service.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(ApplicationController.getInstance().getOkHttpClient())
                    .build();
        }

        /** Builds the layer class named by its @ServiceLayer annotation around the matching Retrofit service. */
        public K getServiceLayer(Class<? extends K> cls) {

            // A class without @ServiceLayer makes getAnnotation return null, so the call on the
            // next line throws NullPointerException.
            ServiceLayer serviceLayer = cls.getAnnotation(ServiceLayer.class);
            service = retrofit.create(serviceLayer.layer());
            try {
                // The layer class must declare a constructor whose single parameter is exactly the
                // annotated interface type. If reflection fails, the error is only printed, and
                // layer is returned unchanged: null on a first call, or the previously built layer
                // on a reused Builder.
                layer = cls.getDeclaredConstructor(serviceLayer.layer()).newInstance(service);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return layer;
        }
    }

}
