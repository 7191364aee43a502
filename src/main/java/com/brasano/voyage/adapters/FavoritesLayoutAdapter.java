/*
 * A RecyclerView adapter for a list of favorites that starts empty and is filled by setData. Each
 * row is inflated from favorites_item and bound by FavoriteViewHolder with its favorite and
 * position. With the staggered grid layout id, the first favorite spans the full width at a larger
 * height and the others take one column at a smaller height.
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
import com.brasano.voyage.adapters.viewholders.FavoriteViewHolder;
import com.brasano.voyage.models.MTA2Favorite;

import java.util.List;

public class FavoritesLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    /**
     * Null until setData is called, which getItemCount treats as 0 items.
     */
    private List<MTA2Favorite> mItems;

    private final RecyclerView mRecyclerView;
    private final Activity mContext;
    private final int mLayoutId;

    private Location lastLocation;

    private FragmentManager manager;

    private int mCurrentItemId = 0;
    SupportMapFragment mapFragment;

    public FavoritesLayoutAdapter(Activity activity, RecyclerView recyclerView, int layoutId) {
        mContext = activity;
        mRecyclerView = recyclerView;
        mLayoutId = layoutId;
    }

    /**
     * Stores the caller's list as is and redraws every row; passing null empties the list.
     */
    public void setData(List<MTA2Favorite> tResult) {

        this.mItems = tResult;

        notifyDataSetChanged();
    }

    public List<MTA2Favorite> getData() {
        return mItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorites_item, parent, false);
        RecyclerView.ViewHolder vh;

        vh = new FavoriteViewHolder(v, mContext);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        View itemView = holder.itemView; // all items has a itemView
        MTA2Favorite element = mItems.get(position);

        FavoriteViewHolder itemViewHolder = (FavoriteViewHolder) holder;
        itemViewHolder.bindItemWithPoi(element, position);

        // for staggered layout we need to customize height and positions
        if (mLayoutId == R.layout.layout_staggered_grid) {
            // Position 0 gets the extra-large height and full span; every later position, such as
            // 2, gets the large height in one column.
            int dimenId = position == 0 ? R.dimen.staggered_child_xlarge : R.dimen.staggered_moment_large;
            int span = position == 0 ? 2 : 1;
            int size = mContext.getResources().getDimensionPixelSize(dimenId);
            // The cast needs a StaggeredGridLayoutManager whenever the staggered layout id was
            // given; any other manager makes it throw ClassCastException.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if(span == 1) {
                lp.setFullSpan(false);
            } else {
                lp.setFullSpan(true);
            }
            lp.height = size;
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        // A list set to null through setData still reports 0 items.
        return (mItems != null ? mItems.size() : 0);
    }

}
