/*
 * Drives the payments screens against the stub server. Each test signs in a user the server knows,
 * builds PaymentsActivity, and runs the main looper until the server's answers reach the screen.
 * Helpers wait for the card list to reach a row count, idle briefly when an answer changes nothing
 * visible, and follow the activity started last. The server's own card list is read through the
 * payment service layer to check what was stored. Robolectric launches no started activity, so
 * each test builds it from the captured intent and hands its result back with receiveResult.
 */
package com.valvanor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.request.PayParking;
import com.valvanor.client.retrofit.response.PaymentMethod;
import com.valvanor.client.retrofit.response.PaymentOk;
import com.valvanor.client.views.BPEditTextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

/** The cards list, adding, deleting, and the payment history, on the stub server. */
public class CardsTest extends ServerTestBase {

    /**
     * Sign-in happens before setup, so the requests the activity makes on creation already run as
     * that user.
     */
    private PaymentsActivity payments(String user, String password) {
        signIn(user, password);
        return Robolectric.buildActivity(PaymentsActivity.class, new Intent()).setup().get();
    }

    /** Runs frames until the list shows n rows. */
    private static RecyclerView rows(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.rvCards);
        // This assumes an adapter is set. The extra 100 ms of idle lets the RecyclerView lay out,
        // so the view holders that text() reads exist.
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv;
    }

    /** Gives the server a moment to answer a call whose answer changes nothing on screen. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of idling plus a 20 ms sleep give background answers about 300 ms to be
        // posted and run on the main looper.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String text(RecyclerView rv, int pos, int id) {
        // Works only for positions that have been laid out; findViewHolderForAdapterPosition
        // returns null for any other position.
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** Follows the screen the activity started last. */
    private static Intent started(Activity a) {
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // removes it, so a later call sees the next one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private List<PaymentMethod> serverCards() {
        // Reads the stored cards straight from the server, apart from what the screen shows,
        // through the call helper.
        return call(layer()::getUserPaymentMethods).body();
    }

    private static PaymentServiceLayer layer() {
        return (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
    }

    @Test
    public void listsTheUsersCards() {
        PaymentsActivity a = payments("camila.rojas@example.cl", "clave123");
        // The list has two cards. The first has no expiry and shows a country code as its
        // provider; the second has a month/year expiry and a brand icon.
        RecyclerView rv = rows(a, 2);
        assertEquals(View.GONE, a.findViewById(R.id.tvEmptyCards).getVisibility());
        assertEquals("6623", text(rv, 0, R.id.tvNumber));
        assertEquals("CL", text(rv, 0, R.id.tvProvider));
        assertEquals("", text(rv, 0, R.id.tvExpires));
        assertEquals("0042", text(rv, 1, R.id.tvNumber));
        assertEquals("11/2029", text(rv, 1, R.id.tvExpires));
        ImageView brand = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivProveedor);
        assertNotNull(brand.getDrawable());
    }

    /** diego has no card: the empty view, then oneclick adds one and the list shows it. */
    @Test
    public void oneClickAddsACard() throws Exception {
        PaymentsActivity a = payments("diego.munoz@example.cl", "secreto1");
        // With zero cards there are no rows to wait for, so settle() gives the empty answer time
        // to arrive before the empty view is checked.
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmptyCards).getVisibility());
        click(a, R.id.btnWallet);
        Intent request = started(a);
        String url = request.getStringExtra("url");
        String params = request.getStringExtra("params");
        // For this user the wallet button starts a screen that carries a form target url and token
        // parameters instead of the card form.
        assertTrue(params.startsWith("TBK_TOKEN=TBK-"));
        OneClickActivity oneClick = Robolectric.buildActivity(OneClickActivity.class, request).setup().get();
        // The WebView is the first child of the content frame; the test calls its client directly,
        // because Robolectric loads no pages.
        WebView web = (WebView) ((ViewGroup) oneClick.findViewById(android.R.id.content)).getChildAt(0);

        // The browser's part: post the form, follow the provider's redirect.
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(params.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        // After the response, getURL gives the address reached after redirects were followed,
        // which is the page the WebView would finish on.
        String finish = post.getURL().toString();
        post.disconnect();
        // Calling onPageFinished with that address leads OneClickActivity to set RESULT_OK and
        // finish, as the next assertions check.
        shadowOf(web).getWebViewClient().onPageFinished(web, finish);

        assertEquals(Activity.RESULT_OK, shadowOf(oneClick).getResultCode());
        assertTrue(oneClick.isFinishing());
        // The result is handed back to the payments screen by hand; the screen then reloads and
        // shows one row.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        RecyclerView rv = rows(a, 1);
        // The last four digits on screen are compared with the server's stored card, since the
        // test never chooses the card number.
        assertEquals(serverCards().get(0).getCardDetail().getLast4(), text(rv, 0, R.id.tvNumber));
        assertEquals(View.GONE, a.findViewById(R.id.tvEmptyCards).getVisibility());
    }

    private WalletActivity wallet(PaymentsActivity a) {
        click(a, R.id.btnWallet);
        Intent request = started(a);
        // For a user whose provider is stripe, the same button opens WalletActivity, the card
        // form.
        assertEquals("stripe", request.getStringExtra("provider"));
        return Robolectric.buildActivity(WalletActivity.class, request).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return ((BPEditTextView) a.findViewById(id)).getEditText();
    }

    private static void fill(WalletActivity w, String number) {
        // The expiry 01/2031 and the CVC 123 are fixed and only the number varies; the submit
        // click is part of filling the form.
        field(w, R.id.etNumeroTarjeta).setText(number);
        field(w, R.id.etMesExpiracion).setText("01");
        field(w, R.id.etAnoExpiracion).setText("2031");
        field(w, R.id.etCvc).setText("123");
        click(w, R.id.btnRegistrar);
    }

    /** lucia (stripe): a short number is refused before sending; a valid one is stored. */
    @Test
    public void stripeWalletStoresACard() throws Exception {
        PaymentsActivity a = payments("lucia.hernandez@example.mx", "tarjeta9");
        WalletActivity w = wallet(a);
        fill(w, "4242");
        settle();
        // A four-digit number is refused locally: the number field has an error and the server
        // still holds no cards.
        assertNotNull(field(w, R.id.etNumeroTarjeta).getError());
        // RESULT_CANCELED is an activity's default, so this shows that no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
        assertEquals(0, serverCards().size());

        fill(w, "4242424242424242");
        waitFor(() -> shadowOf(w).getResultCode() == Activity.RESULT_OK);
        // The wallet's own intent serves as the request passed back to the payments screen.
        shadowOf(a).receiveResult(w.getIntent(), Activity.RESULT_OK, null);
        RecyclerView rv = rows(a, 1);
        assertEquals("4242", text(rv, 0, R.id.tvNumber));
        // The month is shown without its leading zero: 01/2031 entered gives 1/2031.
        assertEquals("1/2031", text(rv, 0, R.id.tvExpires));
    }

    /** A number that passes the form but not the provider: RESULT_FIRST_USER, nothing stored. */
    @Test
    public void walletRefusedByServerGivesFirstUser() {
        WalletActivity w = wallet(payments("lucia.hernandez@example.mx", "tarjeta9"));
        // This sixteen-digit number passes the local check, but the provider refuses it, so the
        // screen ends with RESULT_FIRST_USER.
        fill(w, "4242424242424241");
        waitFor(() -> shadowOf(w).getResultCode() == Activity.RESULT_FIRST_USER);
        assertEquals(0, serverCards().size());
    }

    @Test
    public void noProviderShowsTheDialog() {
        PaymentsActivity a = payments("tomas.perez@example.com.ar", "sinpago1");
        click(a, R.id.btnWallet);
        // The test waits for this particular message rather than for any dialog, then checks the
        // full text and that no activity was started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().startsWith("No hay"));
        assertEquals("No hay métodos de pago disponibles en el país de ubicación",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void deletesTheTappedCard() {
        PaymentsActivity a = payments("camila.rojas@example.cl", "clave123");
        RecyclerView rv = rows(a, 2);
        // Tapping a row asks for confirmation and names the card's last four digits; POSITIVE
        // confirms, and the list reloads with the remaining card.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("¿Desea eliminar la tarjeta finalizada en 6623?", dialog.getContentView().getText().toString());
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        rv = rows(a, 1);
        assertEquals("0042", text(rv, 0, R.id.tvNumber));
        List<PaymentMethod> left = serverCards();
        assertEquals(1, left.size());
        assertEquals("0042", left.get(0).getCardDetail().getLast4());
    }

    @Test
    public void historyAfterAPayment() {
        PaymentsActivity a = payments("camila.rojas@example.cl", "clave123");
        // A 1500 payment is made through the service layer before history opens, so the history
        // holds an existing 3000 entry followed by this new one.
        call((Callback<PaymentOk> cb) -> layer().payParking("2", new PayParking(1500, "BO-1"), cb));
        click(a, R.id.btnHistory);
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, started(a)).setup().get();
        RecyclerView rv = rows(h, 2);
        assertEquals(View.GONE, h.findViewById(R.id.empty).getVisibility());
        assertEquals("3", text(rv, 0, R.id.tvDay));
        assertEquals("nov", text(rv, 0, R.id.tvMonth));
        assertEquals("CLP 3000", text(rv, 0, R.id.tvAmount));
        assertEquals("CLP 1500", text(rv, 1, R.id.tvAmount));
    }

    @Test
    public void historyEmptyView() throws Exception {
        PaymentsActivity a = payments("diego.munoz@example.cl", "secreto1");
        click(a, R.id.btnHistory);
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, started(a)).setup().get();
        // No rows will appear, so settle() is used. With no payments the history list is hidden
        // and its empty view shown.
        settle();
        assertEquals(View.VISIBLE, h.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.rvCards).getVisibility());
    }
}
