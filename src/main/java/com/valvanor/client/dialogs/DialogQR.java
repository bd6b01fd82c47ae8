/*
 * Shown when there is no connection. It displays a QR code that can be presented to pay in person.
 * onActivityCreated switches straight to the single-button layout, sets the offline message and
 * encodes a small JSON object as a 400-pixel QR image into ivSuccess. As an OnReceiveListener of
 * PaymentResponse, the fragment can later turn the same views into a success or error screen.
 * Closing through cancelar or the result button reports the success flag to the host, which must
 * implement DialogAction.
 */
package com.valvanor.client.dialogs;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.client.R;
import com.valvanor.client.http.OnReceiveListener;
import com.valvanor.client.model.json.response.PaymentResponse;
import com.valvanor.client.utils.DialogAction;
import com.valvanor.client.utils.qr.QRCodeEncoder;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class DialogQR extends DialogFragment implements OnReceiveListener<PaymentResponse> {
    @Bind(R.id.tvConfirm) TextView tvConfirm;
    @Bind(R.id.linearBotones) LinearLayout linearBotones;
    @Bind(R.id.ivSuccess) ImageView ivSuccess;
    @Bind(R.id.btnResult) Button btnResult;
    @Bind(R.id.textView5) TextView tvTitle;

    private DialogAction dialogAction;

    private ProgressDialog progressDialog;
    private QRCodeEncoder qrCodeEncoder;

    /**
     * This keeps the inflated root so the response handlers can recolor the whole dialog, because
     * no binding sets it.
     */
    private RelativeLayout rela;

    /**
     * This stays false unless onReceiveResponse gets a response whose success is true.
     */
    private boolean success;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);

        // A host that does not implement DialogAction throws ClassCastException here.
        dialogAction = (DialogAction) getActivity();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Cobrando");
        progressDialog.setMessage("Cargando...");
        progressDialog.setIndeterminate(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rela = (RelativeLayout) inflater.inflate(R.layout.dialog_confirm_pay, null);
        ButterKnife.bind(this, rela);

        return rela;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog opens directly in its result layout: the confirm/cancel row is hidden and
        // only btnResult is offered.
        linearBotones.setVisibility(View.GONE);
        btnResult.setVisibility(View.VISIBLE);
        tvConfirm.setText("No tienes acceso a internet, presenta este código QR para realizar el pago de nuestro servicio");
        // Gson serializes the fields of OfflineQR into a JSON object with uid "0" and from
        // "offline". That text is encoded as a QR code 400 pixels across.
        qrCodeEncoder = new QRCodeEncoder(new Gson().toJson(new OfflineQR()), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 400);

        tvTitle.setText("Sin Internet");
        showQR();
    }

    private void showQR() {
        try {
            // A WriterException only prints a stack trace, which leaves ivSuccess without a QR
            // image.
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap(getResources(), ivSuccess);
            ivSuccess.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnConfirm)
    public void pagar() {
    }

    @OnClick(R.id.btnCancel)
    public void cancelar() {
        // Reports true only after a success response has been shown.
        dialogAction.onFinishPay(success);
        dismiss();
    }

    @OnClick(R.id.btnResult)
    public void result() {
        cancelar();
    }

    @Override
    public void onReceiveResponse(PaymentResponse paymentResponse) {
        // The assignment records the outcome for cancelar. Both branches reuse ivSuccess,
        // replacing the QR with the result icon.
        if (success = paymentResponse.success) {
            rela.setBackgroundColor(getActivity().getResources().getColor(R.color.green_success));
            tvConfirm.setText(paymentResponse.message);
            ivSuccess.setImageResource(R.drawable.feliz);
            btnResult.setBackgroundResource(R.drawable.button_success_selector);
        } else {
            rela.setBackgroundColor(getActivity().getResources().getColor(R.color.red_error));
            // The server message is appended. For example, "Saldo insuficiente" gives "El pago ha
            // sido rechazado: Saldo insuficiente".
            tvConfirm.setText("El pago ha sido rechazado: " + paymentResponse.message);
            ivSuccess.setImageResource(R.drawable.triste);
            btnResult.setBackgroundResource(R.drawable.button_error_selector);
        }


        // Both outcomes end in the same layout, with only the result button visible.
        linearBotones.setVisibility(View.GONE);
        btnResult.setVisibility(View.VISIBLE);

    }

    @Override
    public void onErrorResponse(String msg) {

        // A fixed retry message is shown in red and success is left unchanged, so closing
        // afterwards reports its earlier value.
        rela.setBackgroundColor(getActivity().getResources().getColor(R.color.red_error));
        tvConfirm.setText("Ha ocurrido un error, vuelva a intentarlo");

        linearBotones.setVisibility(View.GONE);
        btnResult.setBackgroundResource(R.drawable.button_error_selector);
        btnResult.setVisibility(View.VISIBLE);
    }

    /**
     * The payload encoded in the offline QR code. Its two fields are always set by the
     * constructor.
     */
    private class OfflineQR {
        public String uid;
        public String from;

        public OfflineQR() {
            uid = "0";
            from = "offline";
        }
    }
}
