/*
 * Drives the map screen under Robolectric against the stub server. Each test first calls start,
 * which fakes a GPS fix near the first lot, builds the activity and waits until that lot's marker
 * exists. The test then acts through the touch wrapper view, the screen's buttons and back
 * presses, and checks views, started intents and dialogs. The helpers all read the activity and
 * map fields that start sets, so start must come first in every test. touch, click and tapLot let
 * two seconds of main-looper time pass after acting; press does not, so a test can interleave
 * server replies with taps.
 */
package com.valvanor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.ui.IconGenerator;
import com.valvanor.client.fragments.MapFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map screen BuscapakingActivity, with its sign-in prompt, on the stub server's lots in Santiago. */
public class MapTest extends ServerTestBase {

    /** The device's last known location: by Plaza de Armas (lot 101). */
    private static final LatLng HERE = new LatLng(-33.4400, -70.6500);
    /**
     * marker() compares positions with equals, so this must match the server's coordinates for lot
     * 101 exactly, not just nearby.
     */
    private static final LatLng PLAZA = new LatLng(-33.4378, -70.6504);

    private BuscapakingActivity activity;
    private GoogleMap map;

    /**
     * Grants the location permission and seeds the GPS provider before the activity is built, so
     * both are in place from its first lifecycle call.
     */
    private void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(HERE.latitude);
        here.setLongitude(HERE.longitude);
        // A current timestamp keeps the seeded fix recent rather than dated to the epoch.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity = Robolectric.buildActivity(BuscapakingActivity.class).setup().windowFocusChanged(true).get();
        // The map comes from the fragment registered under the tag "map"; the other helpers reuse
        // this instance.
        map = ((MapFragment) activity.getSupportFragmentManager().findFragmentByTag("map")).getMap();
        // Lot 101's marker appearing shows that the first area's lots have loaded and been drawn.
        waitFor(() -> marker(PLAZA) != null);
    }

    private Marker marker(LatLng at) {
        // Linear scan over the markers on the map; the result is null while the lot is outside the
        // loaded area.
        for (Marker m : map.getMarkers()) if (m.getPosition().equals(at)) return m;
        return null;
    }

    private static void idle() {
        // Advances the fake clock by two seconds and runs every task that falls due in that
        // window, which is enough for delayed UI work to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger down and up at a pixel of the view, before anything queued on the main looper runs. */
    private static void press(View v, Point p) {
        // Both events share the down time t, and the up comes 50 ms later, so the view sees one
        // short tap. Dispatch is synchronous, but whatever the handlers post stays queued.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static void touch(View v, Point p) {
        press(v, p);
        idle();
    }

    /** Pans the map to the lot and taps its marker, through the touch wrapper as a finger does. */
    private void tapLot(LatLng at) {
        map.moveCamera(CameraUpdateFactory.newLatLng(at));
        // The screen point is computed after the camera move, so the projection already reflects
        // the lot at the centre of the view.
        touch(activity.findViewById(R.id.touchWrapper), map.getProjection().toScreenLocation(marker(at).getPosition()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String nextScreen() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one recorded launch, so repeated calls walk through the started
        // activities in order; the result is null when none is left.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Opens the full detail of the lot by Plaza de Armas: fade-out, then the reveal. */
    private void openFullDetail() {
        tapLot(PLAZA);
        click(R.id.btnVerDetalles);
        // A second two-second idle, because the reveal only starts once the fade-out that click
        // waited on has ended.
        idle();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void assertLabel(LatLng at, String label, int color) {
        // Builds the expected icon with the same text style and colour, then compares the bitmaps
        // pixel by pixel, so a change to either makes the check fail.
        IconGenerator icon = new IconGenerator(activity);
        icon.setTextAppearance(R.style.TextMarker);
        icon.setColor(activity.getResources().getColor(color));
        assertTrue(label, icon.makeIcon(label).sameAs(marker(at).getIcon().toBitmap(activity.getResources())));
    }

    /** Native graphics only here: the labels are text drawn into the icons, which legacy graphics does not draw. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lotsOfTheAreaAreDrawnAsPriceMarkers() {
        start();
        // The first area (zoom 14 around HERE, sized before layout) holds lots 101-105; 106 lies east of it.
        waitFor(() -> map.getMarkers().size() == 5);
        // Priced lots are labelled with the formatted price, in one of two colours depending on
        // the lot; a lot without a price shows "Sin info".
        assertLabel(PLAZA, "$1,500", R.color.marker_valvanor);
        assertLabel(new LatLng(-33.4360, -70.6435), "$1,200", R.color.marker_valvanor);
        assertLabel(new LatLng(-33.4470, -70.6240), "$1,000", R.color.marker_normal);
        assertLabel(new LatLng(-33.4520, -70.6790), "Sin info", R.color.marker_normal);
        LatLng golf = new LatLng(-33.4150, -70.6000);
        // The lot east of the first area must not be loaded before the camera goes there.
        assertNull(marker(golf));

        // Moving the camera onto that lot makes the screen load the new area, which adds its
        // marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(golf, 15f));
        waitFor(() -> marker(golf) != null);
        assertLabel(golf, "$2,200", R.color.marker_valvanor);
    }

    @Test
    public void tapShowsTheLotDetail() {
        start();
        tapLot(PLAZA);
        assertTrue(shown(R.id.header_session_));
        assertEquals("Estacionamiento Plaza de Armas", text(R.id.session_title));
        assertEquals("Catedral 1009, Santiago", text(R.id.session_subtitle));
        assertEquals("$1,500 / hora", text(R.id.tvPrecio));
        assertTrue(shown(R.id.btnPagar));
        // The description and the travel time arrive by separate requests after the header is
        // shown, so each is awaited on its own.
        waitFor(() -> text(R.id.tvDetalle).startsWith("Subterráneo, a pasos de la Plaza de Armas"));
        waitFor(() -> text(R.id.tvTime).equals("1 min"));

        // A tap at pixel (1,1), away from every marker, closes the detail header.
        touch(activity.findViewById(R.id.touchWrapper), new Point(1, 1));
        assertFalse(shown(R.id.header_session_));

        // A lot without a price shows "Sin info" and removes the pay button entirely (GONE), not
        // just hides it.
        tapLot(new LatLng(-33.4520, -70.6790));
        assertEquals("Estacionamiento Estación Central", text(R.id.session_title));
        assertEquals("Sin info", text(R.id.tvPrecio));
        assertEquals(View.GONE, activity.findViewById(R.id.btnPagar).getVisibility());
    }

    @Test
    public void answersForThePreviousLotAreDropped() throws Exception {
        start();
        View wrapper = activity.findViewById(R.id.touchWrapper);
        // Neither press idles the looper, so the Plaza's replies are still queued when the second
        // lot is tapped.
        press(wrapper, map.getProjection().toScreenLocation(PLAZA));
        Thread.sleep(500); // the Plaza's description and travel time come back and wait on the main looper
        server.stop(); // the next lot's requests fail
        // When waitFor finally runs the queue, the Plaza answers arrive after Bellas Artes is
        // selected. The fields must stay empty, and only the error from the failed requests shows.
        press(wrapper, map.getProjection().toScreenLocation(new LatLng(-33.4360, -70.6435)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Parking Bellas Artes", text(R.id.session_title));
        assertEquals("", text(R.id.tvDetalle));
        assertEquals("", text(R.id.tvTime));
    }

    @Test
    public void detailWithoutServerShowsAnError() {
        start();
        server.stop();
        tapLot(PLAZA);
        // Only the error toast is checked; the failed requests leave nothing else to assert.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void fullDetailWithStreetViewAndBack() {
        start();
        openFullDetail();
        assertTrue(shown(R.id.session_photo_container));
        assertTrue(shown(R.id.details_container));
        ImageView photo = activity.findViewById(R.id.session_photo);
        // The Street View image loads asynchronously, so the test polls until a bitmap replaces
        // the placeholder.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        // Tapping the inner header collapses the full detail back to the short header, with the
        // detail button offered again.
        click(R.id.internal_header_session);
        assertEquals(View.GONE, activity.findViewById(R.id.session_photo_container).getVisibility());
        assertTrue(shown(R.id.header_session_));
        assertTrue(shown(R.id.btnVerDetalles));
    }

    @Test
    public void shareNavigateReport() {
        start();
        openFullDetail();
        click(R.id.ibShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.spotlocator.example/estacionamientos/ver/estacionamiento-plaza-de-armas",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.ibNavigate);
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI queries the lot's coordinates, with its name in parentheses as the label.
        assertEquals("geo:0,0?q=-33.4378,-70.6504(Estacionamiento Plaza de Armas)", geo.getDataString());

        String[] titles = {"Reportar el precio", "Reportar la capacidad", "Reportar otro problema"};
        String[] hints = {"Precio por hora", "Capacidad", "Describe el problema"};
        // Each round reopens the report menu, because the previous round dismissed the form it
        // opened.
        for (int i = 0; i < 3; i++) {
            click(R.id.btnReport);
            MaterialDialog kinds = dialog();
            assertEquals(Arrays.asList("Precio incorrecto", "Capacidad incorrecta", "Otro"), kinds.getItems());
            // Calls the list callback directly with position i, as a tap on row i would.
            kinds.onItemSelected(kinds, kinds.getRecyclerView(), i, kinds.getItems().get(i), false);
            idle();
            assertEquals(titles[i], dialog().getTitleView().getText().toString());
            assertEquals(hints[i], ((EditText) dialog().getCustomView()).getHint().toString());
            dialog().dismiss();
        }
    }

    @Test
    public void searchSuggestsLoadedLotsAndLocationButton() {
        start();
        click(R.id.ibSearch);
        AutoCompleteTextView search = activity.findViewById(R.id.atSearch);
        assertTrue(shown(R.id.atSearch));
        search.requestFocus();
        search.setText("Bellas");
        // Suggestions come from lots already loaded on the map; "Bellas" matches exactly one of
        // them.
        waitFor(() -> search.getAdapter().getCount() == 1);
        // Robolectric's window reports itself GONE, so the platform won't open the drop-down itself.
        search.showDropDown();
        waitFor(search::isPopupShowing);
        search.setListSelection(0);
        // Completing with row 0 selects that lot and opens its short detail.
        search.performCompletion();
        idle();
        assertEquals("Parking Bellas Artes", text(R.id.session_title));

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-33.4150, -70.6000)));
        click(R.id.ibLocation);
        // After the camera is moved away, the location button brings it back exactly onto the
        // seeded fix.
        assertEquals(HERE, map.getCameraPosition().target);

        // Back closes the detail, and the search button then hides the search field, so the button
        // toggles it.
        activity.onBackPressed();
        click(R.id.ibSearch);
        assertFalse(shown(R.id.atSearch));
    }

    @Test
    public void menuOpensEachScreenWithASession() {
        // The session must exist before the activity starts, so no sign-in prompt stands between
        // each menu button and its screen.
        signIn("camila.rojas@example.cl", "clave123");
        start();
        int[] buttons = {R.id.fabPay, R.id.fabQR, R.id.fabCards, R.id.fabProfile};
        Class<?>[] screens = {PayActivity.class, QRCodeActivity.class, PaymentsActivity.class, ProfileActivity.class};
        // The buttons and the screens are paired by index.
        for (int i = 0; i < 4; i++) {
            click(buttons[i]);
            assertEquals(screens[i].getName(), nextScreen());
        }
    }

    /** Accepts the sign-in prompt; LoginActivity opens for request 3243. */
    private Intent acceptPrompt() {
        assertEquals("Inicia sesión", dialog().getTitleView().getText().toString());
        // The positive button launches LoginActivity for a result; that launch is also recorded as
        // an ordinary start, which nextScreen consumes.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3243, login.requestCode);
        // The login intent must carry the flag that marks the sign-in as required.
        assertTrue(login.intent.getBooleanExtra("sesion_required_sdasda", false));
        assertEquals(LoginActivity.class.getName(), nextScreen());
        return login.intent;
    }

    @Test
    public void withoutSessionThePromptSignsInThenOpensTheChosenScreen() {
        start();
        click(R.id.fabCards);
        // A cancelled sign-in opens nothing, and the card screen chosen earlier is dropped.
        shadowOf(activity).receiveResult(acceptPrompt(), Activity.RESULT_CANCELED, null);
        assertNull(nextScreen());

        tapLot(PLAZA);
        click(R.id.btnPagar);
        // A successful sign-in opens the screen whose button led to the prompt, here the pay
        // screen.
        shadowOf(activity).receiveResult(acceptPrompt(), Activity.RESULT_OK, null);
        assertEquals(PayActivity.class.getName(), nextScreen());
    }

    @Test
    public void backClosesFullDetailThenDetailThenSearchThenLeaves() {
        start();
        click(R.id.ibSearch);
        // Search is opened first so that it sits under the detail and is only uncovered by the
        // second back.
        openFullDetail();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.session_photo_container).getVisibility());
        assertTrue(shown(R.id.header_session_));
        activity.onBackPressed();
        assertFalse(shown(R.id.header_session_));
        assertTrue(shown(R.id.atSearch));
        activity.onBackPressed();
        // The idle lets the search field finish hiding before its visibility is read.
        idle();
        assertFalse(shown(R.id.atSearch));
        assertFalse(activity.isFinishing());
        // With nothing left open, this back press is the one that finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
