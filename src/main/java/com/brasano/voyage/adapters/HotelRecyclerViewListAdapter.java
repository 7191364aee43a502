/*
 * Feeds a RecyclerView with a list of hotels and adds a scroll trigger for paging. updateHotels
 * swaps in a new list and redraws. getItemViewType maps each position to a row type: a null entry
 * becomes a spinner row and any other entry becomes a hotel row. onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder fills it. The scroll listener calls onLoadMore once
 * and then sets a loading flag. The caller must call setLoaded after the next page arrives, or no
 * further callbacks fire.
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
import com.brasano.voyage.adapters.viewholders.HotelViewHolder;
import com.brasano.voyage.adapters.viewholders.ProgressViewHolder;
import com.brasano.voyage.models.MTA2Hotel;

import java.util.ArrayList;
import java.util.List;

public class HotelRecyclerViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	/********** ADAPTER **********/
	List<MTA2Hotel> listElements = new ArrayList<MTA2Hotel>();
	
	Context ctx 		= null;
	LayoutInflater inflater = null;
	
	public static int POIS_CELL_TYPE_POIS			= 0;
	public static int POIS_CELL_TYPE_LOADER			= 5;
	
	
	public HotelRecyclerViewListAdapter (Context context) {
		ctx 	= context;
		
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/* Update the list of elements of the adapter */
	public void updateHotels(List<MTA2Hotel> hotels)
	{
		// A null argument becomes an empty list, so getItemCount and getItemViewType never read a
		// null list. A non-null list is kept by reference, so later edits by the caller appear
		// only after the next notify.
		if (hotels == null) 
			listElements = new ArrayList<MTA2Hotel>(); 
		else listElements = hotels;
		
		// Redraws every row, because the old and new lists are not compared.
		this.notifyDataSetChanged();
	}
	
	
    // mark the current load as finished so that the next page can be requested
    public void setLoaded() {
        // Clears the flag set in onScrolled, which lets the next scroll to the end trigger
        // onLoadMore again.
        loading = false;
    }

	
	public List<MTA2Hotel> getData() 
	{
		return listElements;
	}
	
	@Override
	public int getItemCount() {
		return listElements == null ? 0 : listElements.size();
	}
	
    private MTA2Hotel getItem(int position) {
        return listElements.get(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        // A null entry maps to the loader code 5 and any non-null hotel maps to 0. These codes
        // must match the branches in onCreateViewHolder.
        return (listElements.get(position) == null) ? POIS_CELL_TYPE_LOADER : POIS_CELL_TYPE_POIS;
    }

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {

    	RecyclerView.ViewHolder viewHolder = null;
        
        if(viewType == POIS_CELL_TYPE_POIS){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotels_item, parent, false);
            viewHolder = new HotelViewHolder(v, ctx);
        }else if (viewType == POIS_CELL_TYPE_LOADER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptr_footer, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
        if(holder instanceof HotelViewHolder){
        	MTA2Hotel hotel = getItem(position);
            // A null hotel or a missing context skips binding for this row.
            if(hotel != null && ctx != null){
            	((HotelViewHolder) holder).bindSearchItemWithHotel(hotel, ctx);
            }

        }else if(holder instanceof ProgressViewHolder){
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
            ((ProgressViewHolder)holder).progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(ctx,R.color.black_10),PorterDuff.Mode.SRC_IN);
        }
        
    }
    @Override
	protected void finalize() throws Throwable {
    	super.finalize();
    	
    	inflater = null;
    	ctx = null;
    	listElements = null;


	}
    
    
    
	/********** END ADAPTER **********/
    
    
	/********** SCROLL DOWN LOADER **********/
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * With a threshold of 1, loading triggers once the last item is visible. For example, with 20
     * items and last visible position 19, 20 <= 20 fires; with last visible position 18, 20 <= 19
     * does not.
     */
    private int visibleThreshold = 1,lastVisibleItem, totalItemCount;
    
	public void setScrollListner(RecyclerView recyclerView)
	{
		// A listener is attached only for a LinearLayoutManager. With any other layout manager,
		// onLoadMore never fires.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
		{
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

					// The loading flag stops repeated callbacks while the user keeps scrolling at
					// the end before the next page arrives.
					if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) 
					{
						if (onLoadMoreListener != null) {
							onLoadMoreListener.onLoadMore();
						}
						// The flag is set even when no listener is registered, so setLoaded is
						// still needed before any later trigger.
						loading = true;
					}
				}
			});
		}
	}
	
	/**
	 * The listener field is read on each scroll, so this can be called before or after
	 * setScrollListner.
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) 
	{
		this.onLoadMoreListener = onLoadMoreListener;
	}
	
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
	/********** END SCROLL DOWN LOADER **********/
}
