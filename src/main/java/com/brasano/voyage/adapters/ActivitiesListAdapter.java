/*
 * RecyclerView adapter for MTA2Activity items with load-more paging. A null entry in the list is
 * drawn as a ptr_footer progress row, and any other entry is bound by ActivityViewHolder.
 * setScrollListner adds a listener that calls OnLoadMoreListener once the last visible row comes
 * within visibleThreshold of the end, then sets loading. The caller must call setLoaded after new
 * data arrives, or no further load is triggered. updatePois replaces the whole list and rebinds
 * every row.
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
import com.brasano.voyage.adapters.viewholders.ActivityViewHolder;
import com.brasano.voyage.adapters.viewholders.ProgressViewHolder;
import com.brasano.voyage.models.MTA2Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; the loader type marks null entries.
     */
    public static int POIS_CELL_TYPE_POIS = 0;
    public static int POIS_CELL_TYPE_LOADER = 1;
    List<MTA2Activity> listElements = new ArrayList<>();
    Context ctx = null;
    LayoutInflater inflater = null;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Set once a load is triggered and cleared only by setLoaded, which blocks repeated triggers
     * while a page is loading.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * With threshold 1, loading starts when the last item is visible; for example, 20 items with
     * the last visible index at 19 gives 20 <= 20.
     */
    private int visibleThreshold = 1;

    public ActivitiesListAdapter(Context mCtx) {
        super();
        ctx = mCtx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument becomes an empty list. Otherwise the given list is kept by reference, not
     * copied.
     */
    public void updatePois(List<MTA2Activity> pois){
        if(pois == null){
            listElements = new ArrayList<>();
        }else{
            listElements = pois;
        }
        notifyDataSetChanged();
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * Returns the list itself, so the caller's changes appear after the next notify call.
     */
    public List<MTA2Activity> getData() {
        return listElements;
    }

    @Override
    public int getItemCount() {
        return listElements == null ? 0 : listElements.size();
    }

    private MTA2Activity getItem(int position) {
        return this.listElements.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loader row type.
        MTA2Activity poi = listElements.get(position);
        if (poi == null) {
            return POIS_CELL_TYPE_LOADER;
        } else {
            return POIS_CELL_TYPE_POIS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == POIS_CELL_TYPE_POIS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activities_item, parent, false);
            // ActivityViewHolder receives the adapter's ctx, not the parent's context.
            holder = new ActivityViewHolder(v,ctx);
        }else if(viewType == POIS_CELL_TYPE_LOADER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptr_footer, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ActivityViewHolder) {
            MTA2Activity poi = this.getItem(position);
            // A null item or a cleared ctx leaves the row unbound.
            if (poi != null && ctx != null) {
                ((ActivityViewHolder) holder).bindSearchItemWithPoi(poi);
            }
        }else if(holder instanceof ProgressViewHolder){
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(ctx, R.color.black_10), PorterDuff.Mode.SRC_IN);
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
        // Only a LinearLayoutManager gets the listener; with any other layout manager, load-more
        // never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Recomputed on every scroll event in either direction, including upward
                    // scrolls.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // loading is set even when no listener is registered, so later scrolls do
                        // nothing until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * May be set before or after setScrollListner, because the listener is read when the end is
     * reached.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Called when the end of the list is reached.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
