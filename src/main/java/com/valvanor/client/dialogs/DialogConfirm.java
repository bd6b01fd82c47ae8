/*
 * Charges a parking fee described by a JSON payload passed in the fragment arguments.
 * onActivityCreated parses the "json" argument into QROperatorData and shows the price. pagar
 * converts that price to an int and posts a PayParking request under the "payment" argument. The
 * reply then turns the same views into a success or error screen. A network failure hands control
 * to the host's onOfflineError. The host activity must implement DialogAction, which is given the
 * success flag when the dialog closes through cancelar.
 */
package com.valvanor.client.dialogs;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.client.R;
import com.valvanor.client.model.json.request.QROperatorData;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.request.PayParking;
import com.valvanor.client.retrofit.response.PaymentOk;
import com.valvanor.client.utils.DialogAction;
import com.valvanor.client.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import retrofit.Response;

public class DialogConfirm extends DialogFragment {

    @Bind(R.id.tvConfirm)
    TextView tvConfirm;

    @Bind(R.id.linearBotones)
    LinearLayout linearBotones;

    @Bind(R.id.btnResult)
    Button btnResult;

    @Bind(R.id.textView5)
    TextView tvTitle;

    @Bind(R.id.ivPago)
    ImageView ivPago;

    @Bind(R.id.ivResult)
    ImageView ivResult;

    @Bind(R.id.btnCan)
    Button btnEscribenos;

    @Bind(R.id.relaContent)
    RelativeLayout rela;

    /**
     * This is cast from the host activity in onCreate, so a host that does not implement
     * DialogAction throws ClassCastException there.
     */
    DialogAction dialogAction;

    ProgressDialog progressDialog;

    /**
     * This stays null until onActivityCreated parses it. If parsing leaves it null, the dialog
     * closes before pagar can be tapped.
     */
    QROperatorData offlineQR;

    /**
     * This starts false and is set only in onResponse, so cancel, invalid-QR and network-failure
     * paths all report false.
     */
    boolean success;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, 0);

        dialogAction = (DialogAction) getActivity();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Cobrando");
        progressDialog.setMessage("Cargando...");
        progressDialog.setIndeterminate(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rela = inflater.inflate(R.layout.dialog_confirm_pay2, null);

        // The window background is made transparent so only the layout's own backgrounds show,
        // including the ones swapped in for success or error.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Binding goes through DialogConfirm$$ViewBinder. From here on, the @Bind fields are
        // non-null until unbind.
        ButterKnife.bind(this, rela);

        return rela;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null arguments bundle is required. A missing "json" key gives null and takes the
        // invalid-QR path below.
        String json = getArguments().getString("json", null);

        if (json != null) {
            try {
                offlineQR = new Gson().fromJson(json, QROperatorData.class);
            } catch (JsonSyntaxException e) {
                // The raw payload is logged, with "" prepended so a null still prints as text.
                Logger.e("QR Inválido", ""+json);
                Toast.makeText(getActivity(), "QR inválido", Toast.LENGTH_SHORT).show();
                cancelar();
                return;
            }
        }
        // No payload, or an empty one that Gson reads as null, closes the dialog the same way.
        if (offlineQR == null) {
            Toast.makeText(getActivity(), "QR inválido", Toast.LENGTH_SHORT).show();
            cancelar();
            return;
        }

        tvTitle.setText("Total a pagar");
        // precio is shown as received with only a "$" prefix, so "1500" reads "$1500" with no
        // grouping.
        tvConfirm.setText("$"+offlineQR.precio);
    }

    @OnClick(R.id.btnConfirm)
    public void pagar() {
        PaymentServiceLayer paymentServiceLayer = new RetrofitValvanor.Builder<PaymentServiceLayer>().getServiceLayer(PaymentServiceLayer.class);

        // precio must be a whole number. Values like "1500.5" or "" are an invalid QR: nothing is
        // charged and the dialog closes.
        int precio;
        try {
            precio = Integer.parseInt(offlineQR.precio);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "QR inválido", Toast.LENGTH_SHORT).show();
            cancelar();
            return;
        }
        // The "payment" argument is passed unchanged as the first parameter. The body carries the
        // whole-number price and the QR's transaction_id.
        paymentServiceLayer.payParking(getArguments().getString("payment"), new PayParking(precio, offlineQR.transaction_id), new CallbackBP<PaymentOk>(getActivity()) {
            @Override
            public void onResponse(Response<PaymentOk> response) {
                super.onResponse(response);
                // Assigning inside the condition records the outcome, so a later cancelar reports
                // true after a successful charge.
                if (success = response.isSuccess()) {
                    PaymentOk po = response.body();
                    rela.setBackgroundResource(R.drawable.bg_dialog_result);
                    // The body and its extra data must be non-null. For example, amount 1500, card
                    // type "visa" and last digits "1234" give "... con cargo a su tarjeta VISA
                    // finalizada en 1234".
                    tvConfirm.setText("Se ha pagado " + po.getCurrency() + " " + po.getAmount() + " con cargo a su tarjeta " + po.getExtraData().getCreditCardType().toUpperCase() + " finalizada en " + po.getExtraData().getLast4CardDigits());
                    tvTitle.setText("¡Pago realizado!");
                    tvConfirm.setTextColor(getActivity().getResources().getColor(android.R.color.white));
                    tvTitle.setTextColor(getActivity().getResources().getColor(android.R.color.white));
                    ivResult.setImageResource(R.drawable.feliz);
                    ivResult.setBackgroundResource(R.drawable.circular_green);
                    btnResult.setBackgroundResource(R.drawable.button_success_selector);

                } else {
                    // A 400 reads as a rejected payment and a 500 as a server error. Any other
                    // code, such as 401 or 404, gets the generic message.
                    switch (response.code()) {
                        case 400:
                            tvTitle.setText("¡Pago no realizado!");
                            tvConfirm.setText("El pago ha sido rechazado");
                            break;
                        case 500:
                            tvTitle.setText("¡Pago no realizado!");
                            tvConfirm.setText("Ha ocurrido un error en el servidor, inténtalo más tarde");
                            break;
                        default:
                            tvTitle.setText("¡Pago no realizado!");
                            tvConfirm.setText("Ha ocurrido un error, inténtelo más tarde");
                            break;
                    }

                    // drawError runs after the text is set, so it only recolors the views and
                    // reveals the contact button.
                    drawError();
                }

                // Both outcomes swap the payment image for the result icon and replace the
                // confirm/cancel row with the single result button.
                ivPago.setVisibility(View.GONE);
                ivResult.setVisibility(View.VISIBLE);
                linearBotones.setVisibility(View.GONE);
                btnResult.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // No connection: the host shows the offline QR (DialogQR).
                dialogAction.onOfflineError();
            }
        });

    }

    /**
     * Only the failure path reveals btnEscribenos, which gives the user a way to email support
     * about the charge.
     */
    private void drawError() {
        rela.setBackgroundResource(R.drawable.bg_dialog_error);
        ivResult.setImageResource(R.drawable.triste);
        ivResult.setBackgroundResource(R.drawable.circular_red);
        tvConfirm.setTextColor(getActivity().getResources().getColor(android.R.color.white));
        tvTitle.setTextColor(getActivity().getResources().getColor(android.R.color.white));
        btnResult.setBackgroundResource(R.drawable.button_error_selector);
        btnEscribenos.setBackgroundResource(R.drawable.button_error_selector);
        btnEscribenos.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnCancel)
    public void cancelar() {
        // The outcome is reported to the host before the fragment is dismissed. The cancel button,
        // the result button and the invalid-QR paths all go through here.
        dialogAction.onFinishPay(success);
        dismiss();
    }

    @OnClick(R.id.btnResult)
    public void result() {
        // Closing after a result works the same as cancelling and reports the success flag set by
        // onResponse.
        cancelar();
    }

    @OnClick(R.id.btnCan)
    public void escribenos() {
        Intent emailIntent = createEmailIntent("contacto@correo.example","Pago pendiente", "Hola, soy el usuario , tengo un saldo pendiente en mi tarjeta. Me gustaría solucionar esto para seguir utilizando Valvanor.");

        try {
            // If no app can handle the intent, startActivity throws ActivityNotFoundException and
            // a toast is shown instead.
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No tienes clientes de correo instalados", Toast.LENGTH_SHORT).show();
        }
    }

    // Prefers a mailto: intent; falls back to a chooser for ACTION_SEND when no app handles it
    public Intent createEmailIntent(String to, String subject, String body){
        final Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO);
        // Each part is percent-encoded so that spaces, "?" or "&" in the subject or body do not
        // break the query. For example, "Pago pendiente" becomes "Pago%20pendiente".
        final String uriStr = "mailto:" + Uri.encode(to) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
        mailtoIntent.setData(Uri.parse(uriStr));

        // An empty list means no installed app handles mailto:, which selects the ACTION_SEND
        // fallback.
        final List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(mailtoIntent, 0);
        Intent emailIntent = null;
        if (!matches.isEmpty()) {
            emailIntent = mailtoIntent;
        }else {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent = Intent.createChooser(sendIntent, "Enviar correo");
        }
        return emailIntent;
    }

}
