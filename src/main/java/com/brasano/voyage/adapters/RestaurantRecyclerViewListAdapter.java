/*
 * Feeds a RecyclerView with restaurant rows and a progress footer, and asks for more data when the
 * user scrolls near the end. updateRestaurant swaps in the list and redraws, and a null entry in
 * that list is drawn as the loader cell instead of a restaurant. setScrollListner attaches a
 * scroll watcher that fires OnLoadMoreListener once and then stays quiet until setLoaded is
 * called. The caller must therefore call setLoaded after each page arrives, or no further page is
 * requested.
 */
package com.brasano.voyage.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.viewholders.ProgressViewHolder;
import com.brasano.voyage.adapters.viewholders.RestaurantViewHolder;
import com.brasano.voyage.models.MTA2Restaurant;

import java.util.ArrayList;
import java.util.List;

public class RestaurantRecyclerViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; both sides
     * must use the same values.
     */
    public static int POIS_CELL_TYPE_POIS = 0;
    public static int POIS_CELL_TYPE_LOADER = 5;
    List<MTA2Restaurant> listElements = new ArrayList<>();
    Context ctx = null;
    LayoutInflater inflater = null;
    private int lastVisibleItem;
    private int totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * Number of rows before the end that count as reaching it. With 1, loading starts once the
     * last row is visible.
     */
    private int visibleThreshold = 1;

    public RestaurantRecyclerViewListAdapter(Context _ctx) {
        ctx = _ctx;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Update data into the adapter
     */
    public void updateRestaurant(List<MTA2Restaurant> listElements) {
        // A null argument becomes an empty list, so getItemViewType never reads a null list.
        // Otherwise the caller's list object itself is kept, not copied.
        if (listElements == null) {
            this.listElements = new ArrayList<>();
        } else {
            this.listElements = listElements;
        }
        notifyDataSetChanged();
    }

    /**
     * Re-arms the scroll trigger; call it once the requested page has been handed to
     * updateRestaurant.
     */
    public void setLoaded() {
        loading = false;
    }

    public List<MTA2Restaurant> getData() {
        return listElements;
    }

    @Override
    public int getItemCount() {
        if(listElements == null){
            return 0;
        }
        else{
            return listElements.size();
        }
    }

    private MTA2Restaurant getItem(int position) {
        // chaque point d'interet


        return listElements.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the loader cell, so the spinner appears wherever the list holds
        // null.
        return (listElements.get(position) == null) ? POIS_CELL_TYPE_LOADER : POIS_CELL_TYPE_POIS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;

        if (viewType == POIS_CELL_TYPE_POIS) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurants_item, parent, false);
            holder = new RestaurantViewHolder(v, ctx);
        } else if (viewType == POIS_CELL_TYPE_LOADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptr_footer, parent, false);
            holder = new ProgressViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RestaurantViewHolder) {
            MTA2Restaurant resto = getItem(position);
            // Skips binding for a null restaurant or for a context that has already been cleared.
            if (resto != null && ctx != null) {
                ((RestaurantViewHolder) holder).bindSearchItemWithRestaurant(resto, ctx);
            }
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(ctx, (R.color.black_10)),
                    PorterDuff.Mode.SRC_IN);
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        inflater = null;
        ctx = null;
        listElements = null;
    }

    public void setScrollListner(RecyclerView recyclerView) {

        // Only a LinearLayoutManager is handled here; with any other layout manager no scroll
        // listener is added and load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: with 20 rows and the last visible at position 19, 20 <= 19 + 1
                    // holds, so a load is triggered; at position 17 it does not.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, which blocks further triggers
                        // until setLoaded resets it.
                        loading = true;
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
