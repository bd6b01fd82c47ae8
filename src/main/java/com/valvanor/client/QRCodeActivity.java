/*
 * Runs a checkout screen: a looping background video plays while the user's payment methods are
 * fetched, filtered to the current country and shown in a card spinner. A scanned payload is
 * stored in json by onActivityResult, and onPostResume pairs it with the selected card's payment
 * id and opens a confirmation dialog. While the screen is in the foreground a broadcast receiver
 * listens for the pay-success action and cancels the notification whose id the broadcast carries.
 * If no method matches the country, the spinner and scan button are hidden and a notice is shown.
 */
package com.valvanor.client;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.client.dialogs.DialogConfirm;
import com.valvanor.client.dialogs.DialogQR;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.response.PaymentMethod;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.utils.DialogAction;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.utils.ViewUtils;
import com.valvanor.client.utils.qr.QRCodeEncoder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import io.card.payment.CardType;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QRCodeActivity extends AppCompatActivity implements DialogAction {

    /**
     * These views are filled by the generated binder during ButterKnife.bind in onCreate, so they
     * are null before that call and every use must come after it.
     */
    @Bind(R.id.relaCard)
    RelativeLayout relaCard;

    @Bind(R.id.spCard)
    Spinner spCard;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvStatusCard)
    TextView tvStatusCard;
    @Bind(R.id.btnScan)
    Button btnScan;
    @Bind(R.id.videoView)
    VideoView videoView;
    private QRCodeEncoder qrCodeEncoder;
    private ProgressDialog pdLoad;

    /**
     * Holds one spinner row's views; it is stored as the row's tag so a recycled row skips
     * inflation and the id lookups.
     */
    class ViewHolderSp {
        @Bind(R.id.ivProveedor)
        ImageView ivProveedor;
        @Bind(R.id.tvNumber)
        TextView tvNumber;
        @Bind(R.id.tvExpires)
        TextView tvExpires;

        public ViewHolderSp(View v) {
            ButterKnife.bind(this, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar; on API 19 and 20 only, SystemBarTintManager
        // then draws a color_shadow tint behind the bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_qrcode);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            SystemBarTintManager tintManager = new SystemBarTintManager(QRCodeActivity.this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.color_shadow));
        }
        // Binding must precede setSupportActionBar and every later step, since they all read bound
        // fields that are null until this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoView.setVideoURI(Uri.parse("android.resource://com.valvanor.client/" + R.raw.background_video));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // loop the background video
                videoView.start();
            }
        });
        videoView.start();
        // The filter is only used by registerReceiver in onResume, which always comes after
        // onCreate, so building it here is early enough.
        myFilter = new IntentFilter();
        myFilter.addAction("com.valvanor.client.action.PAY_SUCCESS");
        // updateWarn shows the default status text, scan button and card area; prepareMenu may
        // later hide the spinner and button again once the methods arrive.
        updateWarn();
        getCards();
        prepareMenu();
    }

    private void getCards() {

    }

    private void prepareMenu() {
        // The request is asynchronous: until onResponse runs the spinner has no adapter, so
        // getSelectedItem returns null and no confirm dialog can open.
        PaymentServiceLayer pmtService = (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
        pmtService.getUserPaymentMethods(new retrofit.Callback<List<PaymentMethod>>() {
            @Override
            public void onResponse(Response<List<PaymentMethod>> response) {
                if (response.isSuccess()) {
                    ArrayList<PaymentMethod> finalMethod = new ArrayList<PaymentMethod>();
                    for (PaymentMethod m : response.body()) {
                        // Keeps only methods whose card country equals the stored current country,
                        // in response order; with current country CL and cards from CL, US and CL,
                        // the two CL cards remain.
                        if (m.getCardDetail().getCountry().equals(BPSharedPreferences.getCurrentCountry(QRCodeActivity.this))) {
                            finalMethod.add(m);
                        }
                    }
                    // The filtered count decides, so a user whose cards are all from other
                    // countries sees the same notice as one with no cards.
                    if (finalMethod.size() > 0) {
                        ArrayAdapter<PaymentMethod> dataAdapter = new ArrayAdapter<PaymentMethod>(QRCodeActivity.this,
                                R.layout.item_spinner_credit_card, finalMethod) {

                            // Both overrides reuse a convertView whose tag already holds a
                            // ViewHolderSp; otherwise they inflate their row layout, getView from
                            // item_spinner_credit_card and getDropDownView from
                            // item_dropdown_credit_card, and attach a fresh holder as the tag.
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                ViewHolderSp holderSp;
                                if (convertView != null && convertView.getTag() instanceof ViewHolderSp) {
                                    holderSp = (ViewHolderSp) convertView.getTag();
                                } else {
                                    convertView = View.inflate(getContext(), R.layout.item_spinner_credit_card, null);
                                    holderSp = new ViewHolderSp(convertView);
                                    convertView.setTag(holderSp);
                                }
                                try {
                                    // The brand is upper-cased and looked up as a CardType
                                    // constant by name, with AMERICAN EXPRESS renamed to AMEX;
                                    // visa becomes VISA. A brand with no matching constant makes
                                    // valueOf throw IllegalArgumentException, caught below to show
                                    // the UNKNOWN icon.
                                    String cardProvider = getItem(position).getCardDetail().getBrand().toUpperCase();
                                    holderSp.ivProveedor.setImageBitmap(CardType.valueOf(cardProvider.equals("AMERICAN EXPRESS") ? "AMEX" : cardProvider).imageBitmap(QRCodeActivity.this));
                                } catch (IllegalArgumentException ex) {
                                    holderSp.ivProveedor.setImageBitmap(CardType.UNKNOWN.imageBitmap(QRCodeActivity.this));
                                }
                                holderSp.tvNumber.setText(getItem(position).getCardDetail().getLast4());
                                // Expiry shows as month/year only for a positive month: month 3
                                // and year 2019 give 3/2019 with no zero padding, while month 0
                                // sets empty text so a recycled row drops its old value.
                                if (getItem(position).getCardDetail().getExpMonth() > 0)
                                    holderSp.tvExpires.setText(getItem(position).getCardDetail().getExpMonth() + "/" + getItem(position).getCardDetail().getExpYear());
                                else
                                    holderSp.tvExpires.setText("");
                                return convertView;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                ViewHolderSp holderSp;
                                if (convertView != null && convertView.getTag() instanceof ViewHolderSp) {
                                    holderSp = (ViewHolderSp) convertView.getTag();
                                } else {
                                    convertView = View.inflate(getContext(), R.layout.item_dropdown_credit_card, null);
                                    holderSp = new ViewHolderSp(convertView);
                                    convertView.setTag(holderSp);
                                }
                                try {
                                    String cardProvider = getItem(position).getCardDetail().getBrand().toUpperCase();
                                    // Same mapping as getView; equalsIgnoreCase matches the same
                                    // strings here because the brand is already upper-cased.
                                    holderSp.ivProveedor.setImageBitmap(CardType.valueOf(cardProvider.equalsIgnoreCase("AMERICAN EXPRESS") ? "AMEX" : cardProvider).imageBitmap(QRCodeActivity.this));
                                } catch (IllegalArgumentException ex) {
                                    holderSp.ivProveedor.setImageBitmap(CardType.UNKNOWN.imageBitmap(QRCodeActivity.this));
                                }
                                holderSp.tvNumber.setText(getItem(position).getCardDetail().getLast4());
                                if (getItem(position).getCardDetail().getExpMonth() > 0)
                                    holderSp.tvExpires.setText(getItem(position).getCardDetail().getExpMonth() + "/" + getItem(position).getCardDetail().getExpYear());
                                else
                                    holderSp.tvExpires.setText("");
                                return convertView;
                            }
                        };
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting a non-empty adapter selects its first item, which gives scanear
                        // and onPostResume a selected card.
                        spCard.setAdapter(dataAdapter);

                    } else {
                        // The spinner and scan button are hidden through the view helper, and the
                        // status text becomes a notice that no card suits the current location.
                        ViewUtils.setVisibilityWithGoneFlag(spCard, false);
                        ViewUtils.setVisibilityWithGoneFlag(btnScan, false);
                        tvStatusCard.setText("No tienes una tarjeta válida para tu ubicación actual");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void updateWarn() {
        tvStatusCard.setText(R.string.text_check_card);
        btnScan.setVisibility(View.VISIBLE);
        relaCard.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the payload and the selected payment id to a confirmation dialog, then clears the
     * payload so it is shown once. Nothing opens until the payment methods have loaded and the
     * spinner has a selected item.
     */
    @OnClick(R.id.btnScan)
    public void scanear() {
        json = "{\"accion\":\"checkout\",\"inicio\":\"2015-11-17 16:49:09\",\"metodoPago\":\"credito\",\"operador\":\"Operador Moto G\",\"operador_id\":\"55ad5026dad85eb72c206b2e\",\"precio\":\"1200\",\"proc\":\"valvanor\",\"termino\":\"2015-11-17 16:49:33\",\"tipo\":\"manual\",\"transaction_id\":\"755d8e74-6803-434a-8b32-53e932994b31\"}";
        if (json != null && spCard.getSelectedItem() != null) {
            Logger.e("JSON Payment", json);
            DialogConfirm dialogConfirm = new DialogConfirm();
            Bundle fragArgs = new Bundle();
            fragArgs.putString("json", json);
            // The cast holds because the adapter is built only from PaymentMethod items; their
            // payment id travels with the payload under the key payment.
            fragArgs.putString("payment", ((PaymentMethod) spCard.getSelectedItem()).getPaymentId());
            dialogConfirm.setArguments(fragArgs);
            dialogConfirm.show(getSupportFragmentManager(), "confirm");
            json = null;
        }
    }

    /**
     * Cancels the notification named by the intent's id extra; a broadcast without that extra
     * yields 0, so notification 0 is cancelled.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(QRCodeActivity.this);
            notificationManager.cancel(intent.getIntExtra("id", 0));
        }
    };
    private IntentFilter myFilter;

    public void agregarTarjeta() {
    }

    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause limits the receiver to the foreground;
        // unregisterReceiver throws if the receiver is not registered, so the two calls must stay
        // paired.
        registerReceiver(myReceiver, myFilter);
        videoView.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onFinishPay(boolean success) {

    }

    @Override
    public void onOfflineError() {
        DialogQR dialogQR = new DialogQR();
        dialogQR.show(getSupportFragmentManager(), "QR");
    }

    /**
     * Payload from the last scan. onActivityResult sets it, and it goes back to null once the
     * confirm dialog is shown; it waits while no card is selected.
     */
    public String json;

    /**
     * Runs after onActivityResult and onResume, so a payload stored from a scan result becomes the
     * confirm dialog here, once the activity is resumed and fragments can be shown.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (json != null && spCard.getSelectedItem() != null) {
            Logger.e("JSON Payment", json);
            DialogConfirm dialogConfirm = new DialogConfirm();
            Bundle fragArgs = new Bundle();
            fragArgs.putString("json", json);
            fragArgs.putString("payment", ((PaymentMethod) spCard.getSelectedItem()).getPaymentId());
            dialogConfirm.setArguments(fragArgs);
            dialogConfirm.show(getSupportFragmentManager(), "confirm");
            json = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 5436 is skipped. IntentIntegrator returns null for codes that are not its
        // scan request, so json changes only on a scan result; a cancelled scan gives null
        // contents, which sets json to null and opens nothing.
        if (requestCode != 5436) {
            // Parse the scanned QR code result
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (scanResult != null) {
                json = scanResult.getContents();
            }
        }
        // The superclass call runs for every request code, so fragments still receive their
        // results.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
