/*
 * Runs the parking payment screen: the user asks to pay, the screen waits for the charge details,
 * and the user then accepts or rejects them with a chosen card. pay builds a PaymentRequest with a
 * three-digit code, registers on the application bus and posts a RetryPaymentService runnable plus
 * two timed steps on the shared handler. processPayment receives the PaymentEvent, fills the
 * receipt and shows accept and reject, which then send a PaymentConfirmation built from the stored
 * paymentState. prepareMenu loads the card spinner independently, and each exit path empties the
 * handler.
 */
package com.valvanor.client;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.request.PaymentConfirmation;
import com.valvanor.client.retrofit.request.PaymentRequest;
import com.valvanor.client.retrofit.response.ConfirmedPayment;
import com.valvanor.client.retrofit.response.PaymentMethod;
import com.valvanor.client.retrofit.response.PaymentState;
import com.valvanor.client.retrofit.response.User;
import com.valvanor.client.services.RetryPaymentService;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.utils.InitialLocation;
import com.valvanor.client.utils.PaymentEvent;
import com.valvanor.client.utils.ViewUtils;
import com.google.android.gms.maps.model.LatLng;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.otto.Subscribe;

import io.card.payment.CardType;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.Response;

public class PayActivity extends AppCompatActivity {

    private static int currentJob = 0;
    /**
     * Its text is the base message of the waiting dialog; processPayment hides it once the receipt
     * is filled.
     */
    @Bind(R.id.waiting)
    TextView waiting;
    /**
     * Filled with PaymentMethod items by prepareMenu; acceptPayment parses the selected item's id
     * into the request.
     */
    @Bind(R.id.numberCard)
    Spinner numberCard;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.accept)
    Button accept;
    @Bind(R.id.reject)
    Button reject;

    /**
     * Shown while pay waits; made invisible by processPayment.
     */
    @Bind(R.id.pb)
    ProgressBar status;

    @Bind(R.id.receipt)
    LinearLayout receipt;

    /**
     * The typed plate is used only when no plate is saved in preferences.
     */
    @Bind(R.id.my_plate)
    EditText myPlate;
    @Bind(R.id.plate)
    TextView plate;
    @Bind(R.id.entrada)
    TextView entrada;
    @Bind(R.id.salida)
    TextView salida;

    @Bind(R.id.tiempo)
    TextView tiempo;
    @Bind(R.id.monto)
    TextView monto;
    /**
     * Null until processPayment receives a PaymentEvent. acceptPayment does nothing while it is
     * null, and both accept and reject read device_uid and internal_id from it.
     */
    private PaymentState paymentState = null;
    private Boolean OKResponse = false;

    @Bind(R.id.brandCard)
    RelativeLayout brandCard;

    /**
     * Built fresh by each pay call and kept, so acceptPayment can add payment_id and quote the
     * same code in its error dialogs.
     */
    private PaymentRequest paymentRequest;

    /**
     * Shared by the retry runnable and both delayed steps in pay. Each exit point empties it with
     * removeCallbacksAndMessages(null), which drops every pending runnable and message at once.
     */
    final Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        Log.d("payment", "onBackPressed");
        try{
            // Drops pending retries and timed dialog steps before leaving; exceptions are
            // swallowed so super.onBackPressed still runs.
            handler.removeCallbacksAndMessages(null);
        }catch(Exception e){}
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("payment", "onKeyDown");
        try{
            // Runs for every key press, not only Back, before default key handling.
            handler.removeCallbacksAndMessages(null);
        }catch(Exception e){}
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        try{
            // Emptying the handler first keeps queued steps from touching the waiting dialog after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            // Still on the bus when no PaymentEvent came; throws when processPayment already left.
            ApplicationController.getInstance().getBus().unregister(this);
        }catch(Exception e){}

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_pay);

        // On API 19 and up, the status bar gets the shadow tint and the decor view is given the
        // fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4 and above
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.color_shadow));

            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Must follow setContentView, because the binder finds views in the inflated layout, and
        // must precede any use of a bound field below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shows the saved plate until a receipt replaces it with the plate from the server.
        plate.setText(BPSharedPreferences.getUserVehiclePlate(this));

        updateWarn();

        // Starts the asynchronous card list request; the spinner fills when it answers, which can
        // be after pay has begun.
        prepareMenu();

        //-- Inicia el pago directamente si se pidió saltar la pantalla inicial
        boolean skipInitScreen = getIntent().getBooleanExtra("SkipInitScreen", false);
        // With the extra set, pay starts at once without a tap; a missing extra counts as false.
        if(skipInitScreen) {
            pay();
        }
    }

    @OnClick(R.id.pay)
    public void pay() {

        // Disabling the button keeps a second tap from registering again and starting a second
        // request and set of timers.
        Button b = (Button) findViewById(R.id.pay);
        b.setEnabled(false);

        // Registered before the retry runnable is posted, so a reply to it can reach
        // processPayment. processPayment unregisters after the first event, onDestroy otherwise.
        ApplicationController.getInstance().getBus().register(this);

        paymentRequest = new PaymentRequest();
        Random r = new SecureRandom();
        // Each nextInt(10) gives a digit from 0 to 9. Digits 0, 4 and 7 form "047", which parses
        // to 47, so the code ranges from 0 to 999 and leading zeros are lost.
        String codeS = String.valueOf(r.nextInt(10))+String.valueOf(r.nextInt(10))+String.valueOf(r.nextInt(10));
        paymentRequest.code = Integer.parseInt(codeS);

        // This local shadows the plate TextView field within pay.
        String plate = myPlate.getText().toString();
        // The typed plate is taken first, but a non-empty saved plate overrides it. If both are
        // empty, paymentRequest.plate keeps the request's default.
        if (!plate.isEmpty()) {
            paymentRequest.plate = plate;
        }
        if (!BPSharedPreferences.getUserVehiclePlate(this).isEmpty()){
            paymentRequest.plate = BPSharedPreferences.getUserVehiclePlate(this);
        }

        // Without a GPS fix, lat and lng keep the request's defaults.
        LatLng userPosition = InitialLocation.getGPS(getApplicationContext());
        if (userPosition != null) {
            paymentRequest.lat = userPosition.latitude;
            paymentRequest.lng = userPosition.longitude;
        }

        // The dialog starts with the waiting text and an indeterminate spinner. Touching outside
        // does not close it, but a cancel or dismiss empties the handler, which drops any pending
        // retry post and both timed steps.
        final MaterialDialog waitingDialog = new MaterialDialog.Builder(this)
                .content(waiting.getText().toString())
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .progressIndeterminateStyle(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            handler.removeCallbacksAndMessages(null);
                        }catch(Exception e){}
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            handler.removeCallbacksAndMessages(null);
                        }catch(Exception e){}
                    }
                })
                    .show();

        // The runnable receives the request, the handler and the dialog; here it is posted once to
        // run at once on the handler's thread.
        Runnable runnable = new RetryPaymentService(paymentRequest, handler, waitingDialog);

        handler.post(runnable);

        status.setVisibility(ProgressBar.VISIBLE);

        // After 15 seconds, the dialog text gets a new line with the request code for the
        // operator, such as 47. setContent errors, for example on a dismissed dialog, are ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s = waiting.getText().toString();

                        s += "\n" + "Si no quieres esperar, tu código es: "+String.valueOf(paymentRequest.code)+", indícaselo al operador del estacionamiento.";

                        try {
                            waitingDialog.setContent(s);
                        }catch(Exception e){}
                    }
                });
            }
        }, 15000);

        // After 30 seconds, everything still queued on the handler is dropped and the dialog is
        // dismissed; its dismiss listener then empties the handler once more.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        handler.removeCallbacksAndMessages(null);

                        try {
                            waitingDialog.dismiss();
                        }catch(Exception e){}
                    }
                });
            }
        }, 30000);
    }


    /**
     * Sends a refusal with accepted false, amount 0 and payment id -1, plus device_uid and
     * internal_id from the stored paymentState. Success and failure show the same message, so the
     * user sees the rejection confirmed either way. Ok then hides the receipt and both buttons.
     */
    @OnClick(R.id.reject)
    public void rejectPaymemt(Button b) {
        PaymentServiceLayer service = (PaymentServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(PaymentServiceLayer.class);
        service.confirmPayment(new PaymentConfirmation(false, paymentState.device_uid, 0, -1, paymentState.internal_id),
                new Callback<ConfirmedPayment>() {
                    @Override
                    public void onResponse(Response<ConfirmedPayment> response) {
                        new MaterialDialog.Builder(PayActivity.this)
                                .title("Pagos")
                                .content("Rechazaste el pago. No se realizará ningún cobro.")
                                .neutralText("Ok").onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                receipt.setVisibility(View.GONE);
                                accept.setVisibility(View.GONE);
                                reject.setVisibility(View.GONE);
                            }
                        }).show();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        new MaterialDialog.Builder(PayActivity.this)
                                .title("Pagos")
                                .content("Rechazaste el pago. No se realizará ningún cobro.")
                                .neutralText("Ok").onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                receipt.setVisibility(View.GONE);
                                accept.setVisibility(View.GONE);
                                reject.setVisibility(View.GONE);
                            }
                        }).show();
                    }
                });
    }

    /**
     * Taps are ignored until processPayment has stored a paymentState. After that, accept and
     * reject are disabled so the confirmation is sent once.
     */
    @OnClick(R.id.accept)
    public void acceptPayment(Button b) {
        if (paymentState != null) {
            accept.setEnabled(false);
            reject.setEnabled(false);
            // Kept for the nested user callback, which writes the returned plate into preferences.
            final Context appContext = getApplicationContext();

            // The selected card's payment id string is parsed to an int and stored on the request;
            // a non-numeric id throws NumberFormatException here.
            paymentRequest.payment_id = Integer.parseInt(((PaymentMethod) numberCard.getSelectedItem()).getPaymentId());

            PaymentServiceLayer service = (PaymentServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(PaymentServiceLayer.class);
            // The amount is cast to int, which drops any fraction: an amount of 1250.9 is sent as
            // 1250, the same figure processPayment displays.
            service.confirmPayment(new PaymentConfirmation(true, paymentState.device_uid, (int) paymentState.amount, paymentRequest.payment_id, paymentState.internal_id),
                    new Callback<ConfirmedPayment>() {

                        @Override
                        public void onResponse(Response<ConfirmedPayment> response) {
                            // isSuccess holds for HTTP 2xx; any other status leads to the
                            // manual-code dialog below.
                            if (response.isSuccess()) {
                                Log.d("payment", "payment confirmed");
                                // After a confirmed charge, the user profile is fetched only to
                                // store its plate locally.
                                UserServiceLayer service = (UserServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(UserServiceLayer.class);
                                service.getUser(new Callback<User>() {
                                    @Override
                                    public void onResponse(Response<User> response) {
                                        if (response.isSuccess()) {
                                            // A stored plate is preferred by later pay calls over
                                            // whatever is typed.
                                            BPSharedPreferences.saveUserVehiclePlate(appContext, response.body().getPlate());

                                            new MaterialDialog.Builder(PayActivity.this)
                                                    .title("Pagos")
                                                    .content("Gracias. El pago se ha realizado. Te enviamos un correo con el recibo.")
                                                    .neutralText("Ok").onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    receipt.setVisibility(View.GONE);
                                                    accept.setVisibility(View.GONE);
                                                    reject.setVisibility(View.GONE);
                                                }
                                            }).show();
                                        } else {
                                            // The charge went through; only the plate is not saved.
                                            new MaterialDialog.Builder(PayActivity.this)
                                                    .title("Pagos")
                                                    .content("Gracias. El pago se ha realizado. Te enviamos un correo con el recibo.")
                                                    .neutralText("Ok").onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    receipt.setVisibility(View.GONE);
                                                    accept.setVisibility(View.GONE);
                                                    reject.setVisibility(View.GONE);
                                                }
                                            }).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        // A failed profile request still reports the payment as
                                        // done, because the charge was already confirmed.
                                        new MaterialDialog.Builder(PayActivity.this)
                                                .title("Pagos")
                                                .content("Gracias. El pago se ha realizado. Te enviamos un correo con el recibo.")
                                                .neutralText("Ok").onNeutral(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                receipt.setVisibility(View.GONE);
                                                accept.setVisibility(View.GONE);
                                                reject.setVisibility(View.GONE);
                                            }
                                        }).show();
                                    }
                                });
                            } else {
                                // A non-2xx confirmation keeps the buttons disabled and asks the
                                // user to pay by hand with the request's code.
                                Log.d("payment", "error: " + response.message());

                                new MaterialDialog.Builder(PayActivity.this)
                                        .title("Pagos")
                                        .content("Ha habido un problema con la transacción. Por favor, intente un pago manual con el código: " + String.valueOf(paymentRequest.code))
                                        .neutralText("Ok").onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        receipt.setVisibility(View.GONE);
                                        accept.setVisibility(View.GONE);
                                        reject.setVisibility(View.GONE);
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.d("payment", "payment error: " + t.getMessage());
                            // A network failure gives the same manual-code advice, worded as a
                            // connection problem.
                            new MaterialDialog.Builder(PayActivity.this)
                                    .title("Pagos")
                                    .content("Ha habido un problema de conexión a internet. Por favor, intente un pago manual con el código: " + String.valueOf(paymentRequest.code))
                                    .neutralText("Ok").onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    receipt.setVisibility(View.GONE);
                                    accept.setVisibility(View.GONE);
                                    reject.setVisibility(View.GONE);
                                }
                            }).show();
                        }
                    });
        }
    }

    /**
     * Otto calls this for a posted PaymentEvent while the activity is registered. It unregisters
     * at the end, so only the first event after pay is handled. The UI work goes through
     * runOnUiThread, so it may run after the unregister below.
     */
    @Subscribe
    public void processPayment(final PaymentEvent event) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);

                status.setVisibility(View.INVISIBLE);

                // Stored inside the UI runnable, so acceptPayment sees a non-null state only after
                // this runnable has run.
                paymentState = event.paymentState;

                plate.setText(event.paymentState.vehicle_plate);
                entrada.setText(event.paymentState.checkin);
                salida.setText(event.paymentState.checkout);
                // The interval is shown as a count of minutes; 95 shows as "95 minutos".
                tiempo.setText(event.paymentState.start_end_interval + " minutos");
                // The cast drops the fraction, so an amount of 1250.9 shows as $1250.
                monto.setText("$" + String.valueOf((int) event.paymentState.amount));

                receipt.setVisibility(View.VISIBLE);

                waiting.setVisibility(View.INVISIBLE);
            }
        });

        ApplicationController.getInstance().getBus().unregister(this);
    }

    private void getCards() {
    }

    private void updateWarn() {
        brandCard.setVisibility(RelativeLayout.VISIBLE);
    }

    /**
     * Fetches the user's payment methods and keeps only the cards whose country matches the
     * current country in preferences. The matches fill the spinner through an adapter that draws
     * card rows.
     */
    private void prepareMenu() {
        PaymentServiceLayer service = (PaymentServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(PaymentServiceLayer.class);
        service.getUserPaymentMethods(new Callback<List<PaymentMethod>>() {
            @Override
            public void onResponse(Response<List<PaymentMethod>> response) {
                if (response.isSuccess()) {
                    ArrayList<PaymentMethod> finalMethod = new ArrayList<>();
                    for (PaymentMethod item : response.body()) {
                        // A card is kept only on an exact, case-sensitive country match.
                        if (item.getCardDetail().getCountry().equals(BPSharedPreferences.getCurrentCountry(PayActivity.this))) {
                            finalMethod.add(item);
                        }
                    }

                    if (finalMethod.size() > 0) {
                        ArrayAdapter<PaymentMethod> dataAdapter = new ArrayAdapter<PaymentMethod>(
                                PayActivity.this, R.layout.item_spinner_credit_card,
                                finalMethod) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View finalView;
                                ViewHolderSp holderSp;
                                // A recycled row is reused only when its tag holds a ViewHolderSp.
                                // Otherwise a fresh row is inflated and its holder stored as the
                                // tag, so each row binds its views once.
                                if (convertView != null && convertView.getTag() instanceof ViewHolderSp) {
                                    finalView = convertView;
                                    holderSp = (ViewHolderSp) finalView.getTag();
                                } else {
                                    finalView = View.inflate(getContext(), R.layout.item_spinner_credit_card, null);
                                    holderSp = new ViewHolderSp(finalView);
                                    finalView.setTag(holderSp);
                                }

                                String cardProvider;

                                try {
                                    // The brand is upper-cased and used as a CardType constant
                                    // name, with "AMERICAN EXPRESS" mapped to AMEX. A brand with
                                    // no such constant, such as "DINERS CLUB" with its space,
                                    // makes valueOf throw IllegalArgumentException, and the
                                    // UNKNOWN image is shown.
                                    cardProvider = getItem(position).getCardDetail().getBrand().toUpperCase();
                                    holderSp.ivProveedor.setImageBitmap(
                                            CardType.valueOf(cardProvider.equals("AMERICAN EXPRESS") ? "AMEX" : cardProvider).imageBitmap(PayActivity.this));
                                } catch (IllegalArgumentException e) {
                                    holderSp.ivProveedor.setImageBitmap(
                                            CardType.UNKNOWN.imageBitmap(PayActivity.this));
                                }

                                holderSp.tvNumber.setText(getItem(position).getCardDetail().getLast4());

                                // The expiry is shown as month, slash, year, without padding, only
                                // when the month is positive. Otherwise the text is cleared so a
                                // recycled row keeps no old value.
                                if (getItem(position).getCardDetail().getExpMonth() > 0)
                                    holderSp.tvExpires.setText(getItem(position).getCardDetail().getExpMonth() + "/" + getItem(position).getCardDetail().getExpYear());
                                else
                                    holderSp.tvExpires.setText("");

                                return finalView;
                            }

                            // Works like getView but inflates the dropdown row layout. Its
                            // equalsIgnoreCase check gives the same result, since the brand is
                            // already upper-cased.
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View finalView;
                                ViewHolderSp holderSp;
                                if (convertView != null && convertView.getTag() instanceof ViewHolderSp) {
                                    finalView = convertView;
                                    holderSp = (ViewHolderSp) finalView.getTag();
                                } else {
                                    finalView = View.inflate(getContext(), R.layout.item_dropdown_credit_card, null);
                                    holderSp = new ViewHolderSp(finalView);
                                    finalView.setTag(holderSp);
                                }

                                String cardProvider;

                                try {
                                    cardProvider = getItem(position).getCardDetail().getBrand().toUpperCase();
                                    holderSp.ivProveedor.setImageBitmap(
                                            CardType.valueOf(cardProvider.equalsIgnoreCase("AMERICAN EXPRESS") ? "AMEX" : cardProvider).imageBitmap(PayActivity.this));
                                } catch (IllegalArgumentException e) {
                                    holderSp.ivProveedor.setImageBitmap(
                                            CardType.UNKNOWN.imageBitmap(PayActivity.this));
                                }

                                holderSp.tvNumber.setText(getItem(position).getCardDetail().getLast4());

                                if (getItem(position).getCardDetail().getExpMonth() > 0)
                                    holderSp.tvExpires.setText(getItem(position).getCardDetail().getExpMonth() + "/" + getItem(position).getCardDetail().getExpYear());
                                else
                                    holderSp.tvExpires.setText("");

                                return finalView;
                            }
                        };

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        numberCard.setAdapter(dataAdapter);
                    } else {
                        // When no card matches the current country, the spinner and the pay button
                        // are both passed to ViewUtils with false, leaving no card to choose.
                        ViewUtils.setVisibilityWithGoneFlag(numberCard, false);
                        Button b = (Button) findViewById(R.id.pay);
                        ViewUtils.setVisibility(b, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Holds one card row's views. The constructor binds them from the row view once, and the
     * adapter keeps the holder in the row's tag for reuse.
     */
    class ViewHolderSp {
        @Bind(R.id.ivProveedor)
        ImageView ivProveedor;
        @Bind(R.id.tvNumber)
        TextView tvNumber;
        @Bind(R.id.tvExpires)
        TextView tvExpires;

        public ViewHolderSp(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
