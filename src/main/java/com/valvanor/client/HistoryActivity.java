/*
 * Shows the user's payment history as a scrolling list filled from the server. onCreate binds the
 * views, makes the toolbar the action bar and attaches an initially empty HistoryAdapter with an
 * empty-state view. Each onResume then requests the history and appends only entries the adapter
 * does not already hold. The adapter's list is the one shared state: the network callback adds to
 * it and notifies the adapter, which renders each PaymentHistory as a row of day, month and
 * amount.
 */
package com.valvanor.client;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.response.PaymentHistory;
import com.valvanor.client.utils.Logger;
import com.valvanor.client.views.EmptyRecyclerView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HistoryActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.empty)
    TextView tvEmpty;
    @Bind(R.id.rvCards)
    EmptyRecyclerView rvCard;
    @Bind(R.id.relaContainer)
    RelativeLayout relaContainer;

    private HistoryAdapter historyAdapter;

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every @Bind id below must exist in this layout, because ButterKnife.bind requires each
        // bound view.
        setContentView(R.layout.activity_credit_cards);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        ButterKnife.bind(this);

        // Only on API 19 and 20 is the status bar tinted, because the fullscreen-layout flag above
        // draws the layout beneath it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            // create manager instance after system window (status bar, navigation bar) inflation
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.color_shadow));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Animates layout changes among the container's children on API 16 and above; older
            // devices change without animation.
            LayoutTransition transition = new LayoutTransition();
            relaContainer.setLayoutTransition(transition);
        }

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was set just above; the up
        // arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // specify an adapter
        historyAdapter = new HistoryAdapter(new ArrayList<PaymentHistory>());

        mLayoutManager = new LinearLayoutManager(this);
        rvCard.setLayoutManager(mLayoutManager);
        rvCard.setAdapter(historyAdapter);
        rvCard.setEmptyView(tvEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume; the callback skips entries already in the list, so repeated
        // resumes add no duplicate rows, and existing rows are never removed or updated.
        getHistory();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the empty options menu be created.
        return true;
    }

    private void getHistory() {
        UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(UserServiceLayer.class);

        userServiceLayer.getHistory(new CallbackBP<List<PaymentHistory>>(this) {
            @Override
            public void onResponse(Response<List<PaymentHistory>> response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // new items are appended after the current last position
                    int fIndex = historyAdapter.mDataset.size();
                    ArrayList<PaymentHistory> itemsToAdd = new ArrayList<>();
                    for (PaymentHistory m : response.body()) {
                        // Duplicates are judged by PaymentHistory.equals through List.contains, a
                        // linear scan for each returned item.
                        if (!historyAdapter.mDataset.contains(m)) {
                            Logger.e("History Id", m.getToken());
                            itemsToAdd.add(m);
                        }
                    }

                    // Example: with 3 rows held and 5 returned, 2 of them already present, fIndex
                    // is 3 and 3 items are appended, so notifyItemRangeInserted(3, 3) animates
                    // positions 3 to 5 without rebinding the old rows.
                    if (itemsToAdd.size() > 0) {
                        historyAdapter.mDataset.addAll(itemsToAdd);
                        historyAdapter.notifyItemRangeInserted(fIndex, itemsToAdd.size());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back; the item still falls through to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        /**
         * The adapter owns this list, but the activity's callback appends to it directly and must
         * notify the adapter after each change.
         */
        private List<PaymentHistory> mDataset;

        public HistoryAdapter(List<PaymentHistory> myDataset) {
            this.mDataset = myDataset;
        }

        @Override
        public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_history, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(HistoryAdapter.ViewHolder holder, int position) {
            // The amount text is the currency, a space, then the amount; for example currency C
            // and amount 12 give "C 12".
            holder.tvAmount.setText(mDataset.get(position).getCurrency() + " " + mDataset.get(position).getAmount());
            // The day is converted with toString before display; a null day would throw here.
            holder.tvDay.setText(mDataset.get(position).getCreatedDay().toString());
            holder.tvMonth.setText(mDataset.get(position).getCreatedMonth());
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tvDay)
            TextView tvDay;

            @Bind(R.id.tvAmount)
            TextView tvAmount;

            @Bind(R.id.tvMonth)
            TextView tvMonth;

            public ViewHolder(View v) {
                super(v);
                // Fills the three @Bind fields from this row view through the generated ViewHolder
                // binder.
                ButterKnife.bind(this, v);
            }
        }
    }
}
