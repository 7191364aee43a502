/*
 * Search screen where three or more typed characters query the API and shorter input shows the
 * stored search history from AppDatabase. Both paths feed one SearchAdapter through updateData,
 * whose third argument is true for history. Each result decides whether the list or the empty view
 * is visible. currentRequest holds the single API call in flight. A new search or short input
 * cancels it, and onDestroy cancels it and releases the views.
 */
package com.brasano.voyage.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.SearchAdapter;
import com.brasano.voyage.database.AppDatabase;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.networking.ApiClient;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends CustomActivity {

    // VIEWS
    private SearchAdapter searchAdapter = null;
    private RecyclerView recyclerView = null;
    private ProgressBar pgsBar = null;
    private EditText editTxtSearch = null;
    private TextView txtViewEmptyTitle = null;
    private ImageView imgViewClearText = null;
    private View emptyView = null;

    /**
     * Only the latest search call, so a newer query or a short input can cancel it.
     */
    private Call currentRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatsManager.getInstance().trackState("tourism.search");


        // On cherche la Toolbar dans notre layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);

        // On la notifie à l'activity en tant qu'ActionBar
        setSupportActionBar(toolbar);

        // Affiche le bouton de retour
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Light status bar on API 23 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists from API 23; it switches the status bar icons to a
            // dark colour.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Set up UI
        initUi();

    }

    private void initUi() {
        this.recyclerView = (RecyclerView) findViewById(R.id.lv_search_result_list);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        this.pgsBar = (ProgressBar) findViewById(R.id.search_loader);
        this.txtViewEmptyTitle = (TextView) findViewById(R.id.empty_no_results_txt);
        this.imgViewClearText = (ImageView) findViewById(R.id.clear_search_img);
        this.editTxtSearch = (EditText) findViewById(R.id.searchView);

        this.emptyView = findViewById(android.R.id.empty);
        editTxtSearch.requestFocus();

        editTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search key searches whatever is typed, even under three
                // characters; returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });

        editTxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Short input shows the search history instead of querying, and a pending search
                // no longer replaces it
                if (editable.length() < 3) {
                    if (currentRequest != null) {
                        currentRequest.cancel();
                    }
                    displayDB();
                } else {
                    search();
                }
            }
        });


        emptyView.setVisibility(View.VISIBLE);


        this.searchAdapter = new SearchAdapter(this);
        // Starts the adapter as an empty history list until the asynchronous displayDB result
        // arrives.
        this.searchAdapter.updateData(null, null, true);
        recyclerView.getRecycledViewPool().clear();
        recyclerView.swapAdapter(searchAdapter, false);
        recyclerView.setAdapter(searchAdapter);
        this.displayDB();

        // Any touch on the results hides the keyboard; returning false still lets the list scroll
        // and handle clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTxtSearch.getWindowToken(), 0);

                return false;
            }
        });

        this.imgViewClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged with length 0, which cancels a
                // pending search and loads history.
                editTxtSearch.setText("");
                displayDB();
            }
        });


    }


    private void search() {
        // Read once and kept final so the response is paired with the text that was actually sent,
        // even if the field changes meanwhile.
        final String searchText = editTxtSearch.getText().toString();

        recyclerView.setVisibility(View.GONE);
        pgsBar.setVisibility(View.VISIBLE);

        // The cancelled call still reaches onFailure, but isCanceled is true there, so it shows no
        // snackbar.
        if (this.currentRequest != null) {
            this.currentRequest.cancel();
            this.currentRequest = null;
        }

        this.currentRequest = ApiClient.VoyageAPI().getSearch(searchText);
        this.currentRequest.enqueue(new Callback<List<MTA2Element>>() {

            @Override
            public void onResponse(Call<List<MTA2Element>> call, Response<List<MTA2Element>> response) {

                // Late responses are dropped once the activity is finishing, before onDestroy
                // nulls the views.
                if (!isFinishing()) {
                    pgsBar.setVisibility(View.GONE);
                    pgsBar.clearAnimation();
                    // A null body, as on an HTTP error, counts as no results and shows the empty
                    // view.
                    List<MTA2Element> result = response.body();
                    searchAdapter.updateData(result, searchText, false);
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.swapAdapter(searchAdapter, false);

                    if (result != null && result.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MTA2Element>> call, Throwable t) {

                if (!isFinishing()) {
                    // Only real failures show the indefinite snackbar, whose redo action reruns
                    // search with the current text; cancelled calls still restore the list and
                    // hide the loader.
                    if (!call.isCanceled()) {
                        Snackbar.make(recyclerView, R.string.error_no_idea, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.snackbar_action_redo, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        search();
                                    }
                                })
                                .show();
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (pgsBar != null) {
                        pgsBar.setVisibility(View.GONE);
                        pgsBar.clearAnimation();
                    }
                }
            }
        });
    }


    private void displayDB() {

        // The history query is asynchronous, so the callback checks searchAdapter, which is null
        // after onDestroy.
        AppDatabase.fetchAsyncSearchHistory(new QueryTransaction.QueryResultListCallback<MTA2Element>() {

            @Override
            public void onListQueryResult(QueryTransaction transaction,@Nullable List<MTA2Element> tResult) {

                if (searchAdapter != null) {
                    searchAdapter.updateData(tResult, null, true);
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.swapAdapter(searchAdapter, false);
                    // An empty or null history shows the empty view instead of the list.
                    if (tResult != null && tResult.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // Home is consumed here; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.recyclerView != null) {
            VoyageApplication.getInstance().unbindDrawables(this.recyclerView);
        }
        this.searchAdapter = null;
        this.recyclerView = null;
        this.pgsBar = null;
        this.editTxtSearch = null;
        this.txtViewEmptyTitle = null;
        this.imgViewClearText = null;
        this.emptyView = null;
        // Cancelling here stops a pending search from calling back into released views.
        if (this.currentRequest != null) {
            this.currentRequest.cancel();
        }
        this.currentRequest = null;
    }

}
