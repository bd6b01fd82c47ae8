package com.valvanor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.request.NormalLogin;
import com.valvanor.stub.StubServer;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;
import retrofit.Response;

/**
 * Each test gets a fresh stub server, loaded from the shipped data file, and the app's
 * valvanor.server setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, new File("stubs/server/data.json")).start();
        System.setProperty("valvanor.server", server.getUrl());
    }

    /** Runs what the test left queued: ButterKnife re-enables clicks, for every later test, only then. */
    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idle();
        ApplicationController.getInstance().getRequestQueue().stop();
        server.stop();
        System.clearProperty("valvanor.server");
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Runs one call of a service layer and waits for the server's answer. */
    public static <T> Response<T> call(Consumer<Callback<T>> request) {
        final AtomicReference<Response<T>> answer = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Signs in through the app's own service layer and stores the token as the login screen does. */
    protected APIToken signIn(String username, String password) {
        UserServiceLayer layer = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
        Response<APIToken> answer = call(cb -> layer.loginNormal(new NormalLogin(username, password), cb));
        assertEquals(200, answer.code());
        ApplicationController.getInstance().refreshAPIToken(answer.body());
        return answer.body();
    }
}
