package com.valvanor.client.utils;

/**
 * What the payment dialogs tell their host activity.
 */
public interface DialogAction {

    void onFinishPay(boolean success);

    void onOfflineError();
}
