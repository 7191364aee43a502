/*
 * A RecyclerView adapter for the items of a home-page section. The items are taken from the
 * section at construction and each row is inflated from home_item and bound by
 * HomeDestinationMomentViewHolder. When the layout id given to the constructor is the staggered
 * grid, the first item spans every column at a larger height, and every other item takes one
 * column at a smaller height.
 */
package com.brasano.voyage.adapters;

import android.app.Activity;
import android.location.Location;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.viewholders.HomeDestinationMomentViewHolder;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2HomeSection;

import java.util.List;

/**
 * Adapteur pour la liste d'items du layout "A faire en ce moment" de l'accueil
 */
public class DestinationsMomentLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    /**
     * The section's list, not a copy; a null list is allowed and gives an item count of 0.
     */
    private List<MTA2Element> mItems;

    private final RecyclerView mRecyclerView;
    private final Activity mContext;
    /**
     * Compared with R.layout.layout_staggered_grid on each bind to decide whether item heights and
     * spans are adjusted.
     */
    private final int mLayoutId;

    private Location lastLocation;

    private FragmentManager manager;

    private int mCurrentItemId = 0;
    SupportMapFragment mapFragment;

    public DestinationsMomentLayoutAdapter(Activity activity, RecyclerView recyclerView, int layoutId, MTA2HomeSection section) {
        mContext = activity;
        mRecyclerView = recyclerView;
        mLayoutId = layoutId;

        mItems = section.getData();
    }

    public List<MTA2Element> getData() {
        return mItems;
    }

    /**
     * viewType is not read, so every row uses the same layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item, parent, false);
        RecyclerView.ViewHolder vh;

        vh = new HomeDestinationMomentViewHolder(v, mContext);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        View itemView = holder.itemView; // all items has a itemView
        MTA2Element element = mItems.get(position);

        HomeDestinationMomentViewHolder itemViewHolder = (HomeDestinationMomentViewHolder) holder;
        itemViewHolder.bindItemWithPoi(element, position);

        // for staggered layout we need to customize height and positions
        if (mLayoutId == R.layout.layout_staggered_grid) {
            // Position 0 gets the extra-large height and a span of 2, shown full width; position
            // 3, for example, gets the large height in a single column.
            int dimenId = position == 0 ? R.dimen.staggered_child_xlarge : R.dimen.staggered_moment_large;
            int span = position == 0 ? 2 : 1;
            int size = mContext.getResources().getDimensionPixelSize(dimenId);
            // The cast needs the RecyclerView to use a StaggeredGridLayoutManager whenever the
            // staggered layout id was passed; otherwise it throws ClassCastException.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if(span == 1) {
                lp.setFullSpan(false);
            } else {
                lp.setFullSpan(true);
            }
            // getDimensionPixelSize already returns whole pixels, so the height is applied
            // directly.
            lp.height = size;
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return (mItems != null ? mItems.size() : 0);
    }
}
