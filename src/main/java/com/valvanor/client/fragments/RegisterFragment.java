/*
 * Runs the registration screen. onCreateView pulls the three inputs from their BPEditTextView
 * wrappers, onActivityCreated sets up a Saripaar Validator over them, and the register button
 * validates. On success an account is created through the user service with the email as username.
 * A successful response moves LoginActivity's pager and records the new user's profile in
 * Mixpanel; field errors are shown inline or as toasts. Both returnBack and the success path cast
 * the host to LoginActivity.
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
import com.valvanor.client.ApplicationController;
import com.valvanor.client.LoginActivity;
import com.valvanor.client.R;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.request.UserRegister;
import com.valvanor.client.retrofit.response.Register;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.views.BPEditTextView;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

import retrofit.Response;

public class RegisterFragment extends Fragment implements Validator.ValidationListener {


    @NotEmpty(messageResId = R.string.campo_requerido)
    @Email(messageResId = R.string.email_error)
    private EditText etEmail;

    /**
     * Any characters are accepted as long as there are at least six, so "abcdef" passes and
     * "abcde" fails.
     */
    @NotEmpty(messageResId = R.string.campo_requerido)
    @Password(messageResId = R.string.contrasena_error, scheme = Password.Scheme.ANY, min = 6)
    private EditText etContrasena;

    @ConfirmPassword(messageResId = R.string.repetir_contrasena_error)
    private EditText etRepeatContrasena;

    private Validator validator;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        etEmail = ((BPEditTextView) view.findViewById(R.id.etEmail)).getEditText();
        etContrasena = ((BPEditTextView) view.findViewById(R.id.etContrasena)).getEditText();
        // Fetched before ButterKnife.bind, which here only attaches the two button listeners.
        etRepeatContrasena = ((BPEditTextView) view.findViewById(R.id.etRepetirContrasena)).getEditText();

        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Hook method for when the Activity's onCreate() method has returned. Developers can override
     * this method to perform Activity-specific tasks once their own setup is complete.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built after the views exist. registrar depends on it, so a click before this point has
        // no validator.
        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    @Override
    public void onValidationSucceeded() {
        // Built without being shown and handed to CallbackBP along with the request.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity()).
                content("Registrando usuario...").progress(true, 0).theme(Theme.DARK).build();
        final UserRegister userRegister = new UserRegister();
        // The names are sent as empty strings, so the Mixpanel first and last names below are
        // empty too.
        userRegister.first_name = "";
        userRegister.last_name = "";
        userRegister.password = etContrasena.getText().toString().trim();
        // The trimmed email serves as the username.
        userRegister.username = etEmail.getText().toString().trim();

        UserServiceLayer serviceLayer = (UserServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(UserServiceLayer.class);
        serviceLayer.createUser(userRegister, new CallbackBP<Register>(materialDialog) {
            @Override
            public void onResponse(Response<Register> response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The screen may be gone by now; the account exists all the same.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Ya puedes iniciar sesión", Toast.LENGTH_SHORT).show();
                        ((LoginActivity) getActivity()).getViewPager().setCurrentItem(2, true);
                    }
                    // The Mixpanel profile is keyed by the returned user id and tagged with
                    // "logged" false. This runs even when the activity check above fails.
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().identify(response.body().getUserId().toString());
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("$first_name", userRegister.first_name);
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("$last_name", userRegister.last_name);
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("$email", userRegister.username);
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("logged",false);

                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // After the base failure handling, only the exception message is logged.
                Logger.e("Error Register", t.getMessage());
            }
        });
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // As in login, each failing EditText takes focus in turn, so the last one listed keeps it;
        // other views get a toast.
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


    @OnClick(R.id.btnRegistrar)
    public void registrar() {
        // The outcome arrives through onValidationSucceeded or onValidationFailed.
        validator.validate();
    }

    @OnClick(R.id.btnReturn)
    public void returnBack() {
        ((LoginActivity) getActivity()).returnToSplash();
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs the new state, then applies the default handling.
        Logger.e("REGISTER","is hidden? "+hidden);
        super.onHiddenChanged(hidden);
    }

    public boolean hayDatos() {
        // Always false, whatever the fields hold.
        return false;
    }
}
