package com.valvanor.client.services;

import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvanor.client.ApplicationController;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.request.PaymentRequest;
import com.valvanor.client.retrofit.response.PaymentState;
import com.valvanor.client.utils.PaymentEvent;

import retrofit.Callback;
import retrofit.Response;

/**
 * Asks for the lot's checkout of the plate until it comes: each answer without it posts this
 * again on the handler after RETRY_DELAY while the waiting dialog shows (once it has closed, the
 * wait is over). When it comes, a PaymentEvent goes on the bus and the waiting dialog closes.
 */
public class RetryPaymentService implements Runnable {

    static final long RETRY_DELAY = 3000;

    private final PaymentRequest payment;
    private final Handler handler;
    private final MaterialDialog waitingDialog;

    public RetryPaymentService(PaymentRequest payment, Handler handler, MaterialDialog waitingDialog) {
        this.payment = payment;
        this.handler = handler;
        this.waitingDialog = waitingDialog;
    }

    @Override
    public void run() {
        PaymentServiceLayer service = (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
        service.doPayment(payment, new Callback<PaymentState>() {
            @Override
            public void onResponse(Response<PaymentState> response) {
                if (response.isSuccess() && response.body() != null) {
                    ApplicationController.getInstance().getBus().post(new PaymentEvent(response.body()));
                    waitingDialog.dismiss();
                } else if (waitingDialog.isShowing()) {
                    handler.postDelayed(RetryPaymentService.this, RETRY_DELAY);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (waitingDialog.isShowing())
                    handler.postDelayed(RetryPaymentService.this, RETRY_DELAY);
            }
        });
    }
}
