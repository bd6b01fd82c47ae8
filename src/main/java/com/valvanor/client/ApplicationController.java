/*
 * Holds the process-wide services and makes every network path honour the valvanor.server
 * override. onCreate records the instance for getInstance and sets up the image loader. The Volley
 * queue, the OkHttp client and the Mixpanel instance are made on first use and reused. Volley
 * requests, OkHttp calls and image downloads all pass their addresses through serverUrl. The
 * session token is not kept in memory: it goes to and from BPSharedPreferences on each call.
 */
package com.valvanor.client;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.otto.Bus;
import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.utils.BPSharedPreferences;

import java.io.IOException;
import java.io.InputStream;

/**
 * Application singleton: the request queues, the session token, MixPanel and the event bus.
 */
public class ApplicationController extends Application {

    public static final String TAG = "VolleyPatterns";
    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static ApplicationController sInstance;

    private RequestQueue mRequestQueue;
    private OkHttpClient okHttpClient;
    private MixpanelAPI mixpanelAPI;
    /**
     * One Otto bus for the whole process; RetryPaymentService posts its PaymentEvent on it.
     */
    private final Bus bus = new Bus();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Only network downloads go through serverUrl: the overriding method gets the image's own
        // URI and hands the rewritten one to the default downloader.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(serverUrl(imageUri), extra);
                    }
                })
                .build());
        FacebookSdk.sdkInitialize(this);
    }

    public static synchronized ApplicationController getInstance() {
        return sInstance;
    }

    /**
     * The "valvanor.server" system property (for example http://127.0.0.1:8089), when set, takes
     * the place of the scheme, host and port of every address the app calls; path and query stay.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("valvanor.server");
        int start = url.indexOf("://");
        // Without the property, or with no "://" in the address, the URL comes back unchanged.
        if (TextUtils.isEmpty(server) || start < 0) return url;
        int path = url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Every request in this queue has its URL rewritten through serverUrl before HurlStack
            // opens the connection.
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return serverUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request shares TAG, so RequestQueue.cancelAll(TAG) can cancel them together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
            // Each call's request is rebuilt with the rewritten URL before it goes out; newBuilder
            // keeps its headers and body.
            okHttpClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    com.squareup.okhttp.Request request = chain.request();
                    return chain.proceed(request.newBuilder().url(serverUrl(request.urlString())).build());
                }
            });
        }
        return okHttpClient;
    }

    /**
     * The signed-in user's token, as stored in the preferences; null when nobody is signed in.
     */
    public APIToken getApiToken() {
        // Read and parsed from the preferences on each call; nothing is cached here.
        return BPSharedPreferences.getAPIToken(this);
    }

    /**
     * Stores a new token; null signs the user out.
     */
    public void refreshAPIToken(APIToken apiToken) {
        BPSharedPreferences.saveAPIToken(this, apiToken);
    }

    public MixpanelAPI getMixPanelInstance() {
        if (mixpanelAPI == null) {
            mixpanelAPI = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        }
        return mixpanelAPI;
    }

    public Bus getBus() {
        return bus;
    }
}
