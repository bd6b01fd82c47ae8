/*
 * Tests paying a lot from PayActivity and from QRCodeActivity against the stub server. startPay
 * and startQr sign in, save the current country and wait for the card spinner. The pay tests then
 * type a plate, press pay and wait for the receipt, while operatorCheckout posts straight to the
 * server to create a pending checkout for a plate. The QR tests keep the activity controller in a
 * field so scan can pause and resume the screen, and they read dialog fragments by tag after
 * idling. click runs the main looper after each click so that a later click is not swallowed.
 */
package com.valvanor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.utils.BPSharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;

/** Paying a lot: PayActivity, and QRCodeActivity with DialogConfirm and DialogQR, on the stub server. */
public class PaymentTest extends ServerTestBase {

    /**
     * Set only by startQr; scan needs it to pause and resume, so scan must follow startQr.
     */
    private ActivityController<QRCodeActivity> qr;

    /** Camila signed in, in country, with PayActivity's card list loaded. */
    private PayActivity startPay(String country) {
        signIn("camila.rojas@example.cl", "clave123");
        BPSharedPreferences.saveCurrentCountry(ApplicationController.getInstance(), country);
        PayActivity a = Robolectric.buildActivity(PayActivity.class, new Intent()).setup().get();
        Spinner cards = a.findViewById(R.id.numberCard);
        // Either condition ends the wait: a filled adapter when the user has cards for the
        // country, or a hidden spinner when none match.
        waitFor(() -> cards.getAdapter() != null || cards.getVisibility() == View.GONE);
        return a;
    }

    /** Types the plate, presses pay and waits for the receipt. */
    private void payPlate(PayActivity a, String plate) {
        ((EditText) a.findViewById(R.id.my_plate)).setText(plate);
        // Pressing pay starts the wait for the plate's checkout; the receipt appears once the
        // server returns one.
        click(a.findViewById(R.id.pay));
        waitFor(() -> a.findViewById(R.id.receipt).getVisibility() == View.VISIBLE);
    }

    /** Clicks and lets the bound listener's debounce reset run, as the next frame would. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        // Returns an empty string while no dialog exists, so polling conditions can call
        // startsWith without a null check.
        return dialog() == null ? "" : dialog().getContentView().getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The lot operator's app puts a checkout in wait for the plate. */
    private void operatorCheckout(String plate, int lot, String checkin, String checkout) throws Exception {
        // Posts directly to the operator endpoint, outside the app's service layers, the way the
        // lot's own system would.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/operator/checkouts").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The values are pasted in unescaped, so plates and timestamps must not contain quotes.
        String body = "{\"vehicle_plate\":\"" + plate + "\",\"parking_id\":" + lot
                + ",\"checkin\":\"" + checkin + "\",\"checkout\":\"" + checkout + "\"}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A 201 confirms the checkout was created before the test goes on.
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void payLotAcceptShowsReceiptChargesAndSavesPlate() throws Exception {
        // The checkout is created before the screen opens, so the first lookup for the plate
        // already finds it.
        operatorCheckout("ZZXY99", 102, "2026-12-17T10:00:00Z", "2026-12-17T10:45:00Z");
        PayActivity a = startPay("CL");
        Spinner cards = a.findViewById(R.id.numberCard);
        assertEquals(2, cards.getAdapter().getCount());
        // The row is rendered through the adapter's own getView, so the check covers its binding
        // of number and expiry.
        View row = cards.getAdapter().getView(1, null, cards);
        assertEquals("0042", text(row, R.id.tvNumber));
        assertEquals("11/2029", text(row, R.id.tvExpires));

        payPlate(a, "ZZXY99");
        View v = a.getWindow().getDecorView();
        assertEquals("ZZXY99", text(v, R.id.plate));
        assertEquals("2026-12-17T10:00:00Z", text(v, R.id.entrada));
        assertEquals("2026-12-17T10:45:00Z", text(v, R.id.salida));
        assertEquals("45 minutos", text(v, R.id.tiempo));
        assertEquals("$900", text(v, R.id.monto)); // 45 min at 1200/h

        click(a.findViewById(R.id.accept));
        waitFor(() -> dialogText().startsWith("Gracias"));
        // the server set the paid plate on the user, and the app saved it from the refetched user
        assertEquals("ZZXY99", BPSharedPreferences.getUserVehiclePlate(a));
    }

    @Test
    public void paidWhileTheUserRefetchFailsStillThanks() throws Exception {
        PayActivity a = startPay("CL");
        payPlate(a, "GHTR21");
        click(a.findViewById(R.id.accept));
        // the confirmation's answer waits on the main looper; the server goes before the user is fetched
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        server.stop();
        waitFor(() -> dialogText().startsWith("Gracias"));
    }

    @Test
    public void rejectShowsMessageAndHidesReceipt() {
        PayActivity a = startPay("CL");
        payPlate(a, "GHTR21");
        // This plate's receipt comes from the server's shipped data, since the test created no
        // checkout.
        assertEquals("$2250", text(a.getWindow().getDecorView(), R.id.monto));
        click(a.findViewById(R.id.reject));
        waitFor(() -> dialogText().startsWith("Rechazaste el pago"));
        // Closing the rejection message also hides the receipt.
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.receipt).getVisibility());
    }

    @Test
    public void refusedConfirmOffersManualCode() {
        PayActivity a = startPay("CL");
        payPlate(a, "GHTR21");
        // the chosen card is deleted on the server before the user accepts: the charge is refused
        PaymentServiceLayer layer = new RetrofitValvanor.Builder<PaymentServiceLayer>().getServiceLayer(PaymentServiceLayer.class);
        assertTrue(call((Callback<Object> cb) -> layer.deleteCard("1", cb)).isSuccess());
        click(a.findViewById(R.id.accept));
        waitFor(() -> dialogText().startsWith("Ha habido un problema con la transacción"));
        // The message ends with a numeric code for paying by hand.
        assertTrue(dialogText().matches(".*pago manual con el código: \\d+$"));
    }

    @Test
    public void noCardOfCurrentCountryHidesSpinnerAndPay() {
        // No saved card belongs to this country: the spinner is removed (GONE) while the pay
        // button only becomes INVISIBLE.
        PayActivity a = startPay("AR");
        assertEquals(View.GONE, a.findViewById(R.id.numberCard).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pay).getVisibility());
    }

    @Test
    public void waitShowsCodeAt15sAndEndsAt30s() {
        PayActivity a = startPay("CL");
        ((EditText) a.findViewById(R.id.my_plate)).setText("NOPE11");
        // No checkout exists for this plate, so the wait dialog stays open.
        click(a.findViewById(R.id.pay));
        MaterialDialog waiting = dialog();
        // Sixteen fake seconds passes the 15 s mark at which the code is added to the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(dialogText().matches("(?s).*Si no quieres esperar, tu código es: \\d+, indícaselo.*"));
        // Fifteen more seconds makes 31 s, past the 30 s limit, so the wait has ended and closed
        // its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(waiting.isShowing());
    }

    @Test
    public void cancelledWaitStopsAsking() throws Exception {
        PayActivity a = startPay("CL");
        ((EditText) a.findViewById(R.id.my_plate)).setText("NOPE11");
        // No idle here, so the cancel below happens before any queued wait step runs.
        a.findViewById(R.id.pay).performClick();
        dialog().cancel(); // back at once: the first link request goes out, then the wait is cancelled
        shadowOf(Looper.getMainLooper()).idle();
        // Real time for the first request's 404 to reach the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle(); // its 404 comes back after the cancel
        // a checkout that comes after the user gave up must not turn into a receipt
        operatorCheckout("NOPE11", 101, "2026-12-17T10:00:00Z", "2026-12-17T11:00:00Z");
        // Ten rounds of 100 ms real time and 4 s fake time give 40 fake seconds, beyond the 30 s
        // wait, so any polling that survived the cancel would find the checkout.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(View.GONE, a.findViewById(R.id.receipt).getVisibility());
    }

    /** Camila signed in, in Chile, with QRCodeActivity's card list loaded. */
    private QRCodeActivity startQr() {
        signIn("camila.rojas@example.cl", "clave123");
        BPSharedPreferences.saveCurrentCountry(ApplicationController.getInstance(), "CL");
        // The controller is kept so scan can pause and resume this same activity.
        qr = Robolectric.buildActivity(QRCodeActivity.class, new Intent()).setup();
        Spinner cards = qr.get().findViewById(R.id.spCard);
        waitFor(() -> cards.getAdapter() != null);
        return qr.get();
    }

    private static View fragmentView(QRCodeActivity a, String tag) {
        // Idling first commits pending fragment transactions; a missing fragment or view yields
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    @Test
    public void qrPayShowsPriceThenPaidWithCardTypeAndLast4() {
        QRCodeActivity a = startQr();
        String video = shadowOf((VideoView) a.findViewById(R.id.videoView)).getVideoURIString();
        // The video URI ends in a resource id, which is mapped back to its entry name.
        assertEquals("background_video", a.getResources().getResourceEntryName(Integer.parseInt(Uri.parse(video).getLastPathSegment())));
        click(a.findViewById(R.id.btnScan));
        View d = fragmentView(a, "confirm");
        // Scanning from the button opens the confirm dialog showing the price before anything is
        // charged.
        assertEquals("$1200", text(d, R.id.tvConfirm));
        click(d.findViewById(R.id.btnConfirm));
        waitFor(() -> text(d, R.id.textView5).equals("¡Pago realizado!"));
        // After payment the dialog reports currency, amount, card type and last four digits, and
        // hides the write-us button.
        assertEquals("Se ha pagado CLP 1200 con cargo a su tarjeta VISA finalizada en 6623", text(d, R.id.tvConfirm));
        assertEquals(View.GONE, d.findViewById(R.id.btnCan).getVisibility());

        // a PAY_SUCCESS broadcast cancels the notification it names
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        // The notification is posted under id 7 and the broadcast names the same id in its "id"
        // extra.
        nm.notify(7, new Notification());
        a.sendBroadcast(new Intent("com.valvanor.client.action.PAY_SUCCESS").putExtra("id", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(7));
    }

    /** The scanner's result arrives while the screen is paused; the dialog opens on resume. */
    private View scan(QRCodeActivity a, String contents) {
        // The result is delivered while paused, to check that the dialog waits for the resume
        // before opening.
        qr.pause();
        Intent scan = new Intent().putExtra("SCAN_RESULT", contents);
        shadowOf(a).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        qr.resume();
        return fragmentView(a, "confirm");
    }

    @Test
    public void scannedQrRefusedShowsErrorLookAndWriteUs() {
        QRCodeActivity a = startQr();
        // A price of "0" makes the server refuse the charge.
        View d = scan(a, "{\"precio\":\"0\",\"transaction_id\":\"t-0\"}");
        assertEquals("$0", text(d, R.id.tvConfirm));
        click(d.findViewById(R.id.btnConfirm));
        waitFor(() -> text(d, R.id.tvConfirm).equals("El pago ha sido rechazado"));
        assertEquals("¡Pago no realizado!", text(d, R.id.textView5));
        int red = a.getResources().getColor(R.color.red_error);
        // The error look is checked on the GradientDrawable background's colour.
        assertEquals(red, ((GradientDrawable) d.findViewById(R.id.relaContent).getBackground()).getColor().getDefaultColor());
        View writeUs = d.findViewById(R.id.btnCan);
        assertEquals(View.VISIBLE, writeUs.getVisibility());
        // The write-us button opens a mail chooser addressed to the contact inbox.
        click(writeUs);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contacto@correo.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void scannedQrWithoutPayloadOrWholePriceIsInvalid() {
        QRCodeActivity a = startQr();
        // An empty scan opens no dialog and only shows the invalid-QR toast.
        assertNull(scan(a, ""));
        assertEquals("QR inválido", ShadowToast.getTextOfLatestToast());

        // Resetting keeps the earlier toast from satisfying the next check.
        ShadowToast.reset();
        View d = scan(a, "{\"precio\":\"1200.5\",\"transaction_id\":\"t-1\"}");
        // A non-whole price is shown as scanned, but confirming it is refused and the dialog is
        // removed.
        assertEquals("$1200.5", text(d, R.id.tvConfirm));
        click(d.findViewById(R.id.btnConfirm));
        assertEquals("QR inválido", ShadowToast.getTextOfLatestToast());
        assertNull(fragmentView(a, "confirm"));
    }

    @Test
    public void scanBeforeTheCardsLoadOpensNothing() {
        signIn("camila.rojas@example.cl", "clave123");
        // The server stops before the screen is built, so the card list never loads and scanning
        // must do nothing.
        server.stop();
        QRCodeActivity a = Robolectric.buildActivity(QRCodeActivity.class, new Intent()).setup().get();
        click(a.findViewById(R.id.btnScan));
        assertNull(fragmentView(a, "confirm"));
    }

    @Test
    public void qrPayWithoutServerShowsOfflineQr() {
        QRCodeActivity a = startQr();
        click(a.findViewById(R.id.btnScan));
        View d = fragmentView(a, "confirm");
        // The server stops only after the dialog is open, so just the payment call fails.
        server.stop();
        click(d.findViewById(R.id.btnConfirm));
        waitFor(() -> fragmentView(a, "QR") != null);
        View q = fragmentView(a, "QR");
        assertEquals("Sin Internet", text(q, R.id.textView5));
        BitmapDrawable code = (BitmapDrawable) ((ImageView) q.findViewById(R.id.ivSuccess)).getDrawable();
        // The offline code is drawn as a 400-pixel-wide bitmap.
        assertEquals(400, code.getBitmap().getWidth());
    }
}
