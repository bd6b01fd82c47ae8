/*
 * Exercises LoginActivity under Robolectric through its three-page pager, whose middle page (index
 * 1) is shown at start and whose register page sits at index 0. The helpers find a page's fragment
 * view, fill its wrapped text fields by position and tap a button, then wait for the request's
 * progress dialog to close. The tests cover field checks, server answers, stored API token,
 * analytics ids, the session-required result mode and a stopped server.
 */
package com.valvanor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvanor.client.fragments.LoginFragment;
import com.valvanor.client.fragments.RegisterFragment;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.views.BPEditTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher LoginActivity, its login, register and reset-password pages. */
public class SignInTest extends ServerTestBase {

    /**
     * setup() runs the activity through create, start and resume, so its pager and fragments exist
     * on return; the intent's extras choose the activity's mode.
     */
    private LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The root view of the pager page shown by the given fragment class. */
    private static View page(LoginActivity activity, Class<? extends Fragment> kind) {
        // Returns the first attached fragment of the kind, and throws AssertionError so a missing
        // page fails the test plainly instead of with a NullPointerException later.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + kind);
    }

    private static EditText field(View page, int id) {
        // Each id names a BPEditTextView wrapper; the inner EditText holds the text and the error
        // message checked by the tests.
        return ((BPEditTextView) page.findViewById(id)).getEditText();
    }

    /** Fills the page's fields in order (email, password, repeated password) and taps the button. */
    private static void submit(View page, int button, String... values) {
        // Values map to ids by position: two values leave the repeated-password field alone, as
        // the login page needs, and a fourth value would throw ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.etEmail, R.id.etContrasena, R.id.etRepetirContrasena};
        for (int i = 0; i < values.length; i++) field(page, ids[i]).setText(values[i]);
        page.findViewById(button).performClick();
        waitFor(() -> true);
    }

    /** Waits until the progress dialog of the request is closed, i.e. the server answered. */
    private static void waitAnswer() {
        // The request must have shown a dialog already, since ShadowDialog.getLatestDialog returns
        // null when none was shown and the lambda would then fail.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startShowsSplashOrGoesToTheMap() {
        LoginActivity activity = start(new Intent());
        assertEquals(3, activity.getViewPager().getAdapter().getCount());
        assertEquals(1, activity.getViewPager().getCurrentItem());
        // Back on either side page returns to the middle page rather than closing the screen,
        // which the isFinishing check after the loop confirms.
        for (int from : new int[] {0, 2}) {
            activity.getViewPager().setCurrentItem(from);
            activity.onBackPressed();
            assertEquals(1, activity.getViewPager().getCurrentItem());
        }
        assertFalse(activity.isFinishing());
        ImageView background = activity.findViewById(R.id.ivBackground);
        // The background is set after setup, so the test waits for it, then compares only the size
        // of the shown bitmap with the decoded raw resource, not its pixels.
        waitFor(() -> background.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        Bitmap bgr = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.bgr_new));
        assertEquals(bgr.getWidth() + "x" + bgr.getHeight(), shown.getWidth() + "x" + shown.getHeight());

        // Once signed in, a fresh LoginActivity starts BuscapakingActivity at once and finishes
        // itself.
        signIn("diego.munoz@example.cl", "secreto1");
        LoginActivity again = start(new Intent());
        assertEquals(BuscapakingActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void signInChecksTheFieldsThenOpensTheMap() {
        LoginActivity activity = start(new Intent());
        View login = page(activity, LoginFragment.class);

        // A malformed email and a five-character password both fail locally, and the null dialog
        // shows no request was sent.
        submit(login, R.id.btnIngresar, "camila.rojas@", "clave");
        assertEquals("Ingresa un email válido", field(login, R.id.etEmail).getError().toString());
        assertEquals("La contraseña debe tener al menos 6 caracteres",
                field(login, R.id.etContrasena).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Well-formed input with a wrong password reaches the server; the refusal is a toast and
        // no token is stored.
        submit(login, R.id.btnIngresar, "camila.rojas@example.cl", "clave999");
        waitAnswer();
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertNull(BPSharedPreferences.getAPIToken(activity));

        // The spaces around the email must be trimmed, since the analytics distinct id below
        // equals the bare address.
        submit(login, R.id.btnIngresar, " camila.rojas@example.cl ", "clave123");
        waitFor(activity::isFinishing);
        assertNotNull(BPSharedPreferences.getAPIToken(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuscapakingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("camila.rojas@example.cl",
                ApplicationController.getInstance().getMixPanelInstance().getDistinctId());
        // The people profile id is checked apart from the distinct id and holds a different value.
        assertEquals("1", ApplicationController.getInstance().getMixPanelInstance().getPeople().getDistinctId());
        // The started intent must open the map screen with its floating menu inflated.
        assertNotNull(Robolectric.buildActivity(BuscapakingActivity.class, next).setup().get()
                .findViewById(R.id.famMenu));
    }

    @Test
    public void registerChecksTheFieldsThenMovesToLogin() {
        LoginActivity activity = start(new Intent());
        activity.getViewPager().setCurrentItem(0);
        View register = page(activity, RegisterFragment.class);

        // Empty email, three-character password and a different repetition raise all three errors
        // in one tap; the email error is matched with contains, so extra text around it still
        // passes.
        submit(register, R.id.btnRegistrar, "", "abc", "abd");
        assertTrue(field(register, R.id.etEmail).getError().toString().contains("Este campo es obligatorio"));
        assertEquals("La contraseña debe tener al menos 6 caracteres",
                field(register, R.id.etContrasena).getError().toString());
        assertEquals("Las contraseñas no coinciden", field(register, R.id.etRepetirContrasena).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // This registration is refused: no toast is shown and the pager stays on the register
        // page.
        submit(register, R.id.btnRegistrar, "diego.munoz@example.cl", "secreto1", "secreto1");
        waitAnswer();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getViewPager().getCurrentItem());

        // A successful registration toasts, moves the pager to index 2 and sets the people profile
        // id to "5".
        submit(register, R.id.btnRegistrar, "ana.soto@example.cl", "nueva123", "nueva123");
        waitAnswer();
        assertEquals("Ya puedes iniciar sesión", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.getViewPager().getCurrentItem());
        assertEquals("5", ApplicationController.getInstance().getMixPanelInstance().getPeople().getDistinctId());
        // The account just made must be able to sign in.
        signIn("ana.soto@example.cl", "nueva123");
    }

    @Test
    public void registerAnsweredAfterTheScreenIsGone() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        screen.get().getViewPager().setCurrentItem(0);
        View register = page(screen.get(), RegisterFragment.class);
        field(register, R.id.etEmail).setText("ana.soto@example.cl");
        field(register, R.id.etContrasena).setText("nueva123");
        field(register, R.id.etRepetirContrasena).setText("nueva123");
        register.findViewById(R.id.btnRegistrar).performClick();
        // The screen is destroyed before the answer arrives; the profile id is still set
        // afterwards, so handling the answer must not need a live activity.
        screen.pause().stop().destroy();
        waitAnswer();
        assertEquals("5", ApplicationController.getInstance().getMixPanelInstance().getPeople().getDistinctId());
    }

    @Test
    public void forgotPasswordToastsForKnownAndUnknownEmails() {
        LoginActivity activity = start(new Intent());
        View login = page(activity, LoginFragment.class);
        String[][] cases = {
                {"tomas.perez@example.com.ar", "Revisa tu email y sigue las instrucciones"},
                {"nadie@example.cl", "El email ingresado no es correcto"}};
        for (String[] c : cases) {
            // Clearing toasts keeps the wait below from seeing the previous case's message.
            ShadowToast.reset();
            login.findViewById(R.id.btnResetPassword).performClick();
            waitFor(() -> true);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Recuperar contraseña", dialog.getTitleView().getText().toString());
            ((EditText) dialog.getCustomView().findViewById(R.id.etEmail)).setText(c[0]);
            // The positive button sends the typed email; the toast text tells a known address from
            // an unknown one.
            dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sessionRequiredGivesResultToTheCaller() {
        // This extra switches LoginActivity to returning a result instead of opening the map.
        Intent intent = new Intent().putExtra("sesion_required_sdasda", true);
        LoginActivity cancelled = start(intent);
        // Leaving with back must report RESULT_CANCELED and finish.
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        LoginActivity activity = start(intent);
        submit(page(activity, LoginFragment.class), R.id.btnIngresar, "lucia.hernandez@example.mx", "tarjeta9");
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // In this mode a sign-in gives RESULT_OK and starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInWithoutServerClosesTheProgressAndKeepsTheForm() {
        // The server is stopped before the screen starts, so the sign-in request fails.
        server.stop();
        LoginActivity activity = start(new Intent());
        submit(page(activity, LoginFragment.class), R.id.btnIngresar, "camila.rojas@example.cl", "clave123");
        // The dialog is captured right after the tap so the wait follows this request's progress
        // dialog; the form stays open and no token is stored.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(BPSharedPreferences.getAPIToken(activity));
    }
}
