/*
 * Lists the user's payment cards and lets them add one, delete one or open history. Each resume,
 * and each return from an add screen, fetches the cards from the payment service and appends only
 * those not already listed. The wallet button asks the service which provider applies, then routes
 * to a token-based web screen or to a wallet screen. Both are started with the PROVIDER request
 * code, so returning from either reloads the list. Tapping a card row asks for confirmation; after
 * a successful server delete, the inner adapter drops that card from its list.
 */
package com.valvanor.client;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.PaymentServiceLayer;
import com.valvanor.client.retrofit.response.OneClickToken;
import com.valvanor.client.retrofit.response.PaymentMethod;
import com.valvanor.client.retrofit.response.PaymentProvider;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.views.EmptyRecyclerView;
import com.crashlytics.android.Crashlytics;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import io.card.payment.CardType;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PaymentsActivity extends AppCompatActivity {
    // Request code for the screens that add a payment method
    private static int PROVIDER = 342;
    /**
     * Created once in onCreate with an empty list; getCards and removeItem change its list
     * directly.
     */
    CardAdapter cardAdapter;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rvCards)
    EmptyRecyclerView rvCards;
    @Bind(R.id.tvEmptyCards)
    TextView tvEmptyCards;
    @Bind(R.id.relaContainer)
    RelativeLayout relaContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_payments);
        // Must follow setContentView, because the binder looks the views up in the layout just set
        // and fails on any it can't find.
        ButterKnife.bind(this);
        // The status bar tint is applied only on API 19 and 20; other versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.color_shadow));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Animates layout changes among the container's children.
            relaContainer.setLayoutTransition(new LayoutTransition());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvCards.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the list exists before the first fetch; onResume fills it.
        cardAdapter = new CardAdapter(new ArrayList<PaymentMethod>());
        rvCards.setAdapter(cardAdapter);
        rvCards.setEmptyView(tvEmptyCards);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list refreshes
        // whenever the screen returns to view.
        getCards();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying PROVIDER reloads the cards whatever the resultCode, so a cancelled
        // add also refetches. Android calls onResume right after, which fetches again, so two
        // requests can overlap.
        if (requestCode == PROVIDER) {
            getCards();
        } else {
            // Other request codes are only logged.
            Logger.e("Eliminar tarjeta", "cod es ::" + String.valueOf(requestCode));
        }
    }

    private void getCards() {
        PaymentServiceLayer paymentService = (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
        paymentService.getUserPaymentMethods(new CallbackBP<List<PaymentMethod>>(this) {
            @Override
            public void onResponse(Response<List<PaymentMethod>> response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // New cards are appended, so the first new row's position is the current size.
                    // For example, with 2 cards listed and a reply of 3, of which 2 already show,
                    // one card is added and notifyItemRangeInserted(2, 1) follows.
                    int fIndex = cardAdapter.mDataset.size();
                    ArrayList<PaymentMethod> itemsToAdd = new ArrayList<>();
                    for (PaymentMethod paymentMethod : response.body()) {
                        // contains uses PaymentMethod's equals; a card counts as already listed
                        // only when equals says so.
                        if (!cardAdapter.mDataset.contains(paymentMethod)) {
                            itemsToAdd.add(paymentMethod);
                        }
                    }
                    // The list only grows here; removals go through removeItem. Nothing is
                    // notified when every returned card is already listed.
                    if (itemsToAdd.size() > 0) {
                        // The preference is set only when at least one new card arrives.
                        BPSharedPreferences.setUserHasPaymentMethods(getBaseContext());
                        cardAdapter.mDataset.addAll(itemsToAdd);
                        cardAdapter.notifyItemRangeInserted(fIndex, itemsToAdd.size());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }

    @OnClick(R.id.btnWallet)
    public void wallet() {
        // A progress dialog handed to the callbacks below; this method never calls show on it.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .content("Espere...")
                .progress(true, 0)
                .theme(Theme.DARK)
                .build();
        PaymentServiceLayer paymentService = (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
        paymentService.getPaymentMethodByCountry(new CallbackBP<PaymentProvider>(materialDialog) {
            @Override
            public void onResponse(Response<PaymentProvider> response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Routes on the provider name the service returns, matched exactly, case
                    // included.
                    switch (response.body().getProvider()) {
                        case "oneclick":
                            // The same dialog is reused for the token request, with its text
                            // changed for this second step.
                            materialDialog.setContent("conectando...");
                            PaymentServiceLayer paymentService = (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
                            paymentService.addOneClickCard(new CallbackBP<OneClickToken>(materialDialog) {
                                @Override
                                public void onResponse(Response<OneClickToken> response) {
                                    super.onResponse(response);
                                    if (response.isSuccess()) {
                                        Intent intent = new Intent(PaymentsActivity.this, OneClickActivity.class);
                                        intent.putExtra("url", response.body().getUrlWebpay());
                                        // The token is sent as a parameter string beside the URL;
                                        // for example, token abc gives params "TBK_TOKEN=abc".
                                        intent.putExtra("params", "TBK_TOKEN=" + response.body().getToken());
                                        // Started with PROVIDER so that returning from the web
                                        // flow reloads the cards.
                                        startActivityForResult(intent, PROVIDER);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    super.onFailure(t);
                                    // A failure is reported to Crashlytics, logged with a fallback
                                    // text when t is null, and shown to the user as a long toast.
                                    Crashlytics.logException(t);
                                    Logger.e("OneClickError", t != null ? t.getMessage() + "" : "t null");
                                    Toast.makeText(PaymentsActivity.this, "Error, inténtalo más tarde", Toast.LENGTH_LONG).show();
                                }
                            });
                            break;
                        // stripe and payu take the same path: the wallet screen receives the
                        // provider name and the PROVIDER request code.
                        case "stripe":
                            Intent stripe = new Intent(PaymentsActivity.this, WalletActivity.class);
                            stripe.putExtra("provider", response.body().getProvider());
                            startActivityForResult(stripe, PROVIDER);
                            break;
                        case "payu":
                            Intent payu = new Intent(PaymentsActivity.this, WalletActivity.class);
                            payu.putExtra("provider", response.body().getProvider());
                            startActivityForResult(payu, PROVIDER);
                            break;
                        // Any other provider name gets an informational dialog instead of an add
                        // screen.
                        default:
                            new MaterialDialog.Builder(PaymentsActivity.this).title("Métodos de pago")
                                    .content("No hay métodos de pago disponibles en el país de ubicación")
                                    .theme(Theme.DARK)
                                    .neutralText(R.string.acept)
                                    .show();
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

    @OnClick(R.id.btnHistory)
    public void history() {
        // History opens without a request code, so returning from it reloads cards only through
        // onResume.
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like back; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Owns the card list shown in rvCards. The activity appends to mDataset directly in getCards
     * and then calls the matching notify method.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
        /**
         * Every change to this list must be followed by the matching notify call, or row positions
         * go out of step with the data.
         */
        private List<PaymentMethod> mDataset;

        /**
         * Keeps the given list itself rather than a copy, so later changes to it appear after a
         * notify.
         */
        public CardAdapter(List<PaymentMethod> myDataset) {
            mDataset = myDataset;
        }

        @Override
        public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching to the parent; RecyclerView adds them itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_card, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (mDataset.get(position).getCardDetail().getBrand() != null) {
                try {
                    String cardProvider = mDataset.get(position).getCardDetail().getBrand().toUpperCase();
                    Logger.i("Card Provider", cardProvider);
                    // For example, "american express" becomes "AMERICAN EXPRESS" and is swapped
                    // for "AMEX" before valueOf. "diners club" becomes a name with a space, which
                    // no enum constant can have, so valueOf throws.
                    holder.ivProveedor.setImageBitmap(CardType.valueOf(cardProvider.equalsIgnoreCase("AMERICAN EXPRESS") ? "AMEX" : cardProvider).imageBitmap(PaymentsActivity.this));
                } catch (IllegalArgumentException e) {
                    holder.ivProveedor.setImageBitmap(CardType.UNKNOWN.imageBitmap(PaymentsActivity.this));
                }
            }
            // When last4 is null, both the number and the country columns show "No aplica".
            if (mDataset.get(position).getCardDetail().getLast4() != null) {
                holder.tvNumber.setText(mDataset.get(position).getCardDetail().getLast4());
                holder.tvProvider.setText(mDataset.get(position).getCardDetail().getCountry());
            } else {
                holder.tvNumber.setText("No aplica");
                holder.tvProvider.setText("No aplica");
            }
            // Expiry shows only for a positive month and is written month/year without padding, so
            // month 3 shows as "3/" followed by the year as stored.
            if (mDataset.get(position).getCardDetail().getExpMonth() > 0) {
                holder.tvExpires.setText(mDataset.get(position).getCardDetail().getExpMonth() + "/" + mDataset.get(position).getCardDetail().getExpYear());
            } else {
                holder.tvExpires.setText("");
            }
            // Stores the card on the row container, so the click handler, bound once per holder,
            // reads the card currently shown rather than the one the holder was created for.
            holder.llItem.setTag(mDataset.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        /**
         * Holds one row's views, filled by ButterKnife from the row layout in the constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.ivProveedor)
            ImageView ivProveedor;
            @Bind(R.id.tvNumber)
            TextView tvNumber;
            @Bind(R.id.tvProvider)
            TextView tvProvider;
            @Bind(R.id.tvExpires)
            TextView tvExpires;
            @Bind(R.id.llItem)
            LinearLayout llItem;

            public ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }

            @OnClick(R.id.llItem)
            public void eliminarTarjeta(View view) {
                Logger.i("POSITION", ((PaymentMethod) view.getTag()).getBackend());
                final PaymentMethod method = (PaymentMethod) view.getTag();
                new MaterialDialog.Builder(view.getContext()).title("Eliminar tarjeta")
                        .content("¿Desea eliminar la tarjeta finalizada en " + method.getCardDetail().getLast4() + "?")
                        .theme(Theme.DARK)
                        .positiveText("Eliminar")
                        .negativeText("Cancelar")
                        .autoDismiss(true)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                PaymentServiceLayer paymentService = (PaymentServiceLayer) new RetrofitValvanor.Builder().getServiceLayer(PaymentServiceLayer.class);
                                // Deletes by payment id on the server; the local list changes only
                                // after a successful response.
                                paymentService.deleteCard(method.getPaymentId(), new CallbackBP<Object>(PaymentsActivity.this) {
                                    @Override
                                    public void onResponse(Response<Object> response) {
                                        super.onResponse(response);
                                        if (response.isSuccess()) {
                                            Logger.i("Eliminar tarjeta", response.body().toString());
                                            // Removes by the captured card rather than by row
                                            // position, so the right card goes even if rows moved
                                            // while the request ran.
                                            removeItem(method);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        super.onFailure(t);
                                        Logger.e("Eliminar tarjeta", "WTF " + t.getMessage());
                                    }
                                });
                            }
                        })
                        .build().show();
            }
        }

        /**
         * Finds the position before removing, since notifyItemRemoved needs the item's old
         * position. For example, removing B from [A, B, C] gives index 1, leaves [A, C] and
         * notifies position 1.
         */
        public void removeItem(PaymentMethod paymentMethod) {
            int index = mDataset.indexOf(paymentMethod);
            mDataset.remove(paymentMethod);
            notifyItemRemoved(index);
        }
    }
}
