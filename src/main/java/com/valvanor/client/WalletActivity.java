/*
 * Collects card number, expiry month and year, and CVC from a form, checks them with Saripaar rule
 * annotations when the register button is tapped, and on success sends the card to the payment
 * service together with the provider from the launching intent. Validation reports through this
 * activity as its listener, and the service callback sets RESULT_OK for an accepted card or
 * RESULT_FIRST_USER for a rejected one.
 */
package com.valvanor.client;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.request.Card;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.views.BPEditTextView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.List;

import retrofit.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WalletActivity extends AppCompatActivity implements Validator.ValidationListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Read in onCreate through getExtras, so the activity must be started with extras or onCreate
     * throws; it becomes the card type and, upper-cased, the log tag.
     */
    private String provider;

    private Validator validator;

    /**
     * The rules apply once onCreate assigns these fields: every field must be non-empty, the
     * number must have at least 14 characters, month 2, year 4 and CVC 3, so a month of 1 fails
     * while 01 passes.
     */
    @NotEmpty
    @Length(min = 14)
    private EditText etNumeroTarjeta;

    @NotEmpty
    @Length(message = "Mes inválido ej. 01", min = 2)
    private EditText etMesExpiracion;

    @NotEmpty
    @Length(message = "Año inválido ej. 2015", min = 4)
    private EditText etAnoExpiracion;

    @NotEmpty
    @Length(message = "CVC Inválido", min = 3)
    private EditText etCVC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_wallet);
        provider = getIntent().getExtras().getString("provider");
        // Only the toolbar is bound here; the four inputs are looked up by hand below because each
        // sits inside a BPEditTextView wrapper.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.color_shadow));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etNumeroTarjeta = ((BPEditTextView) findViewById(R.id.etNumeroTarjeta)).getEditText();
        etMesExpiracion = ((BPEditTextView) findViewById(R.id.etMesExpiracion)).getEditText();
        etAnoExpiracion = ((BPEditTextView) findViewById(R.id.etAnoExpiracion)).getEditText();
        etCVC = ((BPEditTextView) findViewById(R.id.etCvc)).getEditText();
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onValidationSucceeded() {
        Card card = new Card();
        card.setType(provider);
        card.setNumber(etNumeroTarjeta.getText().toString().trim());
        // The Length rules count characters only, so the parse relies on the fields holding
        // digits; 01 gives month 1 and 2019 gives year 2019.
        card.setExpirationMonth(Integer.parseInt(etMesExpiracion.getText().toString().trim()));
        card.setExpirationYear(Integer.parseInt(etAnoExpiracion.getText().toString().trim()));
        card.setCvc(etCVC.getText().toString().trim());
        PaymentServiceLayer pmtService = (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
        // Each override calls CallbackBP's handler first; the response then sets the result code,
        // and on success the body is logged.
        pmtService.addStripeCard(card, new CallbackBP<String>(this) {
            @Override
            public void onResponse(Response<String> response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Logger.i(provider.toUpperCase(), response.body());
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_FIRST_USER);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing EditText takes focus and shows its error in list order, so focus ends on
        // the last failing field; failures on other views become short toasts.
        for (ValidationError error : errors) {
            if (error.getView() instanceof EditText) {
                error.getView().requestFocus();
                ((EditText) error.getView()).setError(error.getCollatedErrorMessage(this));
            } else {
                Toast.makeText(this, error.getCollatedErrorMessage(this), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.btnRegistrar)
    public void registrar() {
        // The outcome arrives through the listener set in onCreate, either onValidationSucceeded
        // or onValidationFailed.
        validator.validate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
