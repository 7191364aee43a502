/*
 * Feeds a RecyclerView with a list of MTA2PathLight items, where a null entry stands for a loading
 * footer row and any other entry is drawn as a path row. updatePath swaps in a new list and
 * redraws every row. setScrollListner attaches a scroll listener that calls the load-more callback
 * once the last visible row reaches the end of the list, and then sets a loading flag. That flag
 * blocks further callbacks until the caller calls setLoaded, so each finished page load must be
 * followed by setLoaded or paging stops.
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
import com.brasano.voyage.adapters.viewholders.ParcoursViewHolder;
import com.brasano.voyage.adapters.viewholders.ProgressViewHolder;
import com.brasano.voyage.models.MTA2PathLight;

import java.util.ArrayList;
import java.util.List;

public class ParcoursListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Implemented by the screen that owns the list; called from the scroll listener when more rows
     * should be fetched.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public static int POIS_CELL_TYPE_POIS = 0;
    public static int POIS_CELL_TYPE_PARCOURS = 1;
    public static int POIS_CELL_TYPE_RESTOS = 2;
    public static int POIS_CELL_TYPE_ACTIVITIES = 3;
    public static int POIS_CELL_TYPE_HOTELS = 4;
    public static int POIS_CELL_TYPE_LOADER = 5;


    /**
     * Held by reference, not copied: getData returns this same list, so a caller that changes it
     * must still notify the adapter.
     */
    List<MTA2PathLight> listElements = new ArrayList<MTA2PathLight>();
    Context ctx = null;
    LayoutInflater inflater = null;

    /**
     * True from the moment onLoadMore fires until setLoaded is called, so repeated scroll events
     * at the end trigger only one load.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * With a threshold of 1, loading starts when the last row is visible: for 20 items, last
     * visible position 19 gives 20 <= 19 + 1, which fires.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    

    public ParcoursListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updatePath(List<MTA2PathLight> listElements) {
        // A null list becomes an empty one, so getItemViewType and getItem never dereference null
        // after an update.
        if (listElements == null) {
            this.listElements = new ArrayList<MTA2PathLight>();
        }
        else {
            this.listElements = listElements;
        }

        notifyDataSetChanged();
    }

    public void setLoaded() {
        loading = false;
    }

    public List<MTA2PathLight> getData() {
        return listElements;
    }

    @Override
    public int getItemCount() {
        // Guards the null list left behind by finalize.
        return (listElements == null) ? 0 : listElements.size();
    }
    
    private MTA2PathLight getItem(int position) {
        return listElements.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null element in the list is how a caller appends a spinner footer; every other element
        // is a path row.
        return (listElements.get(position)== null) ? POIS_CELL_TYPE_LOADER : POIS_CELL_TYPE_POIS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type is to identify where to render the item in the UI
        RecyclerView.ViewHolder holder = null;

        // Any view type other than these two leaves the holder null.
        if (viewType == POIS_CELL_TYPE_POIS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.poi_list_item, parent,
                            false);
            holder = new ParcoursViewHolder(v, ctx);
        }
        else if (viewType == POIS_CELL_TYPE_LOADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ptr_footer, parent,
                            false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ParcoursViewHolder) {
            MTA2PathLight path = getItem(position);
            // The null check matters only if a null element gets a path holder; loader rows
            // normally get a ProgressViewHolder.
            if (path != null && ctx != null) {
                ((ParcoursViewHolder) holder).bindSearchItemWithPath(path);
            }
        }
        else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(ctx, R.color.black_10), PorterDuff.Mode.SRC_IN);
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
        // Other layout managers get no listener, so load-more never fires for them. Each call adds
        // one more listener; they all share the same loading flag.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager )
        {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    // The last visible position is 0-based, while the item count is a size, hence
                    // the threshold added before comparing.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                    {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so nothing fires again until
                        // setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
