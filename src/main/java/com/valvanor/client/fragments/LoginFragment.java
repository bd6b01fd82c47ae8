/*
 * Runs the login screen. onCreateView pulls the email and password inputs out of their
 * BPEditTextView wrappers and binds the button handlers, and onActivityCreated builds a Saripaar
 * Validator over this fragment's annotated fields. Pressing the login button validates. On success
 * the trimmed credentials go to the user service, and a successful response stores the returned
 * token and notifies LoginActivity; on failure each bad field is marked. The reset button opens a
 * dialog that posts an email to the same service, and the handlers cast the host to LoginActivity,
 * so the fragment must live in that activity.
 */
package com.valvanor.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.valvanor.client.LoginActivity;
import com.valvanor.client.R;
import com.valvanor.client.model.json.response.APIToken;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.request.NormalLogin;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.views.BPEditTextView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import retrofit.Response;

public class LoginFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Checked on each validate call; onValidationFailed shows the messages from these resources.
     */
    @Email(messageResId = R.string.email_error)
    @NotEmpty(messageResId = R.string.campo_requerido)
    EditText etEmail;

    /**
     * Six is the lower bound, so a five-character password such as "abc12" fails validation and no
     * request is sent.
     */
    @Password(messageResId = R.string.contrasena_error, min = 6)
    EditText etContrasena;

    private Validator validator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);

        // Taken from inside the custom wrappers before ButterKnife.bind, which here only attaches
        // click listeners and does not assign these fields.
        etEmail = ((BPEditTextView) view.findViewById(R.id.etEmail)).getEditText();
        etContrasena = ((BPEditTextView) view.findViewById(R.id.etContrasena)).getEditText();

        ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView, and ingresar needs it to be non-null, so
        // clicks are only handled once this has run.
        validator = new Validator(this);
        validator.setValidationListener(this);


    }


    @Override
    public void onValidationSucceeded() {
        // Built but not shown here. It is handed to CallbackBP, whose base handlers run first in
        // each override through super.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity()).content("Iniciando sesión...").
                progress(true, 0).theme(Theme.DARK).build();

        UserServiceLayer serviceLayer = (UserServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(UserServiceLayer.class);
        serviceLayer.loginNormal(new NormalLogin(etEmail.getText().toString().trim(), etContrasena.getText().toString().trim()), new CallbackBP<APIToken>(materialDialog) {
            @Override
            public void onResponse(Response<APIToken> response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The token is saved before the activity is told, so it is already in
                    // preferences when onSuccessLogin runs. A non-success response gets only the
                    // base CallbackBP handling.
                    BPSharedPreferences.saveAPIToken(getActivity(), response.body());
                    ((LoginActivity) getActivity()).onSuccessLogin();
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
        // Each failing EditText takes focus in turn, so the last one in the list ends up focused;
        // any other view gets a short toast instead.
        for (ValidationError error : errors) {
            View view = error.getView();
            if (view instanceof EditText) {
                error.getView().requestFocus();
                ((EditText) error.getView()).setError(error.getCollatedErrorMessage(getActivity()));
            } else {
                Toast.makeText(getActivity(), error.getCollatedErrorMessage(getActivity()), Toast.LENGTH_SHORT).show();
            }
        }


    }

    @OnClick(R.id.btnIngresar)
    public void ingresar() {
        // The outcome comes back through onValidationSucceeded or onValidationFailed, not as a
        // return value.
        validator.validate();
    }


    public boolean hayDatos() {
        // Always reports false, whatever the fields hold.
        return false;
    }

    @OnClick(R.id.btnReturn)
    public void returnBack() {
        ((LoginActivity) getActivity()).returnToSplash();

    }

    @OnClick(R.id.btnResetPassword)
    public void forgotPassword() {
        new MaterialDialog.Builder(getActivity()).content("Iniciando sesión...").
                progress(true, 0).theme(Theme.DARK).build();

        // This email field belongs to the reset layout, not to the login form's etEmail.
        final View forgotPassword = LayoutInflater.from(getActivity()).inflate(R.layout.reset_password_dialog, null);
        final EditText email = (EditText) forgotPassword.findViewById(R.id.etEmail);
        new MaterialDialog.Builder(getActivity())
                .title(R.string.recuperar_contrasena)
                .titleColorRes(R.color.theme_default_primary)
                .positiveText(R.string.acept)
                .positiveColorRes(R.color.theme_default_primary)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.theme_default_primary)
                .customView(forgotPassword, false)
                .theme(Theme.DARK)
                .autoDismiss(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    // autoDismiss closes the dialog on either button; only the positive button
                    // sends a request.
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        super.onPositive(dialog);


                        final UserServiceLayer serviceLayer = (UserServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(UserServiceLayer.class);
                        // The dialog itself goes to CallbackBP. The email is trimmed but not
                        // validated before it is sent.
                        serviceLayer.forgotPassword(email.getText().toString().trim(), new CallbackBP<Object>(dialog) {
                            @Override
                            public void onResponse(Response<Object> response) {
                                super.onResponse(response);


                                if (response.isSuccess()) {
                                    Toast.makeText(getActivity(), "Revisa tu email y sigue las instrucciones", Toast.LENGTH_LONG).show();
                                } else {
                                    // A 400 is reported as a wrong email; any other non-success
                                    // code, such as 500, gets the generic retry message.
                                    switch (response.code()) {
                                        case 400:
                                            Toast.makeText(getActivity(), "El email ingresado no es correcto", Toast.LENGTH_LONG).show();
                                            break;
                                        default:
                                            Toast.makeText(getActivity(), "Error, inténtalo más tarde", Toast.LENGTH_LONG).show();
                                            break;
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                super.onFailure(t);
                            }
                        });
                    }
                })
                .build().show();
    }

}
