/*
 * Tests the profile screen, whose sign-out clears the stored session and plate and goes back to
 * the map screen, and a set of service calls that no screen makes, run through the service layers
 * and the call helper.
 */
package com.valvanor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.ApplicationServiceLayer;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.request.SocialAuthLogin;
import com.valvanor.client.retrofit.response.User;
import com.valvanor.client.utils.BPSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import retrofit.Callback;
import retrofit.Response;

/** The profile and sign-out, and the service calls that have no screen. */
public class ProfileTest extends ServerTestBase {

    @Test
    public void profileShowsTheUserAndSignsOut() {
        signIn("camila.rojas@example.cl", "clave123");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tvNombre);
        // The name is filled in after the user is fetched, so the test waits until it is
        // non-empty.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Camila Rojas", name.getText().toString());
        assertEquals("camila.rojas@example.cl", ((TextView) activity.findViewById(R.id.tvEmail)).getText().toString());
        // Opening the profile saves the user's plate to preferences.
        assertEquals("GHTR21", BPSharedPreferences.getUserVehiclePlate(activity));

        activity.findViewById(R.id.btnCerrarSesion).performClick();
        // Sign-out clears the token both in preferences and in the application controller, and
        // resets the plate to an empty string.
        assertNull(BPSharedPreferences.getAPIToken(activity));
        assertNull(ApplicationController.getInstance().getApiToken());
        assertEquals("", BPSharedPreferences.getUserVehiclePlate(activity));
        assertEquals(BuscapakingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callsWithNoScreenReachTheServer() {
        ApplicationServiceLayer app = (ApplicationServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(ApplicationServiceLayer.class);
        assertEquals("1.2.0", call(app::getMinVersion).body().getMinVersion());

        UserServiceLayer users = (UserServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(UserServiceLayer.class);
        // An unknown social token gets 401; a known one gets 200 and a token, which is stored so
        // the user calls below are authenticated.
        Response<APIToken> unknown = call(cb -> users.loginWithFacebook(new SocialAuthLogin("fb-token-nadie"), cb));
        assertEquals(401, unknown.code());
        Response<APIToken> known = call(cb -> users.loginWithFacebook(new SocialAuthLogin("fb-token-camila"), cb));
        assertEquals(200, known.code());
        ApplicationController.getInstance().refreshAPIToken(known.body());

        Response<User> before = call(users::getUser);
        assertEquals("camila.rojas@example.cl", before.body().getUsername());
        Gson gson = new Gson();
        // The fetched user is round-tripped through Gson with one field changed, so every other
        // field is sent back unchanged.
        JsonObject edited = gson.toJsonTree(before.body()).getAsJsonObject();
        edited.addProperty("first_name", "Camila Andrea");
        assertEquals("ok", call((Callback<String> cb) -> users.editUser(gson.fromJson(edited, User.class), cb)).body());
        assertEquals("Camila Andrea", call(users::getUser).body().getFirstName());
    }
}
