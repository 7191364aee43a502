/*
 * Feeds a RecyclerView with mixed elements and adds a scroll trigger for paging. It uses three row
 * types: an element row for place, activity, restaurant and hotel entries, a path header row for
 * path entries, and a spinner row for null entries. updateElement swaps in the list and redraws.
 * getItemViewType chooses the type from the element's getType, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. The scroll listener calls onLoadMore once and
 * sets a loading flag. setLoaded must be called after the next page arrives, or no further
 * callbacks fire.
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
import com.brasano.voyage.adapters.viewholders.MTA2ElementViewHolder;
import com.brasano.voyage.adapters.viewholders.ParcoursViewHolder;
import com.brasano.voyage.adapters.viewholders.ProgressViewHolder;
import com.brasano.voyage.models.MTA2Element;

import java.util.ArrayList;
import java.util.List;

public class MTA2ElementsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	/********** ADAPTER **********/
	List<MTA2Element> listElements = new ArrayList<MTA2Element>();
	
	Context ctx 		= null;
	LayoutInflater inflater = null;
	
	/**
	 * Row type codes 0, 1 and 2 must stay distinct and match the branches in onCreateViewHolder.
	 */
	public static int POIS_CELL_TYPE_POIS			= 0;
	public static int POIS_CELL_TYPE_PARCOURS		= 1;
	public static int POIS_CELL_TYPE_LOADER			= 2;


	
	public MTA2ElementsListAdapter (Context context) {
		ctx 	= context;
		
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/* Update the list of elements of the adapter */
	public void updateElement(List<MTA2Element> elements)
	{
		// A null argument becomes an empty list. A non-null list is kept by reference, so caller
		// edits appear only after the next notify.
		if (elements == null) 
			listElements = new ArrayList<MTA2Element>(); 
		else listElements = elements;
		
		// Redraws every row, because the old and new lists are not compared.
		this.notifyDataSetChanged();
	}
	
	
    // mark the current load as finished so that the next page can be requested
    public void setLoaded() {
        // Clears the flag set in onScrolled, which re-arms the load-more trigger.
        loading = false;
    }

	
	public List<MTA2Element> getData() 
	{
		return listElements;
	}
	
	@Override
	public int getItemCount() {
		return listElements == null ? 0 : listElements.size();
	}
	
    /**
     * A position outside the list throws an IndexOutOfBoundsException from List.get.
     */
    public MTA2Element getItem(int position) {
        return listElements.get(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        
        // Poi, City, Admin, Country, Activity, Restaurant and Hotel share the element layout (0), and
        // Path uses the path header layout (1). Null entries and any type not listed below fall
        // through to the loader type (2).
        if (listElements.get(position) != null)
        {
        	// Switching on an enum throws a NullPointerException when getType returns null, so
        	// every non-null element needs a type.
        	switch (listElements.get(position).getType()) {
			case Poi:
			case City: 
			case Admin: 
			case Country:
				
				return POIS_CELL_TYPE_POIS;
				
			case Path:
				
				return POIS_CELL_TYPE_PARCOURS;
			
			case Activity:
			case Restaurant: 
			case Hotel:
				
				// shown as element rows
				return POIS_CELL_TYPE_POIS;
				
			default:
				break;
			} 
        }
        else
        	return POIS_CELL_TYPE_LOADER; 
        
        return POIS_CELL_TYPE_LOADER;
    }

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {

    	RecyclerView.ViewHolder viewHolder = null;
        
        // Element rows and path rows each get their own layout and holder class. onBindViewHolder
        // then dispatches on the holder's class.
        if(viewType == POIS_CELL_TYPE_POIS){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_list_item, parent, false);
            viewHolder = new MTA2ElementViewHolder(v, ctx);
        }else if (viewType == POIS_CELL_TYPE_PARCOURS){
        	View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.datasheet_parcours_header, parent, false);
        	viewHolder = new ParcoursViewHolder(v, ctx);
        }else if (viewType == POIS_CELL_TYPE_LOADER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptr_footer, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }
    

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MTA2ElementViewHolder){
            MTA2Element element = getItem(position);
            // A null element or a missing context skips binding for this row.
            if(element != null && ctx != null){
            	((MTA2ElementViewHolder) holder).bindSearchItemWithElement(element);
            }

        }else if(holder instanceof ParcoursViewHolder){
        	// Path rows are bound through the path holder's own bindSearchItemWithElement.
        	MTA2Element element = getItem(position);
        	if(element != null && ctx != null){
        		((ParcoursViewHolder) holder).bindSearchItemWithElement(element);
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
    private int visibleThreshold = 1,lastVisibleItem, totalItemCount;
    
	public void setScrollListner(RecyclerView recyclerView)
	{
		// Only a LinearLayoutManager gets a listener. With any other layout manager, onLoadMore
		// never fires.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
		{
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

					// With a threshold of 1, loading fires once the last item is visible. For
					// example, with 30 items and last visible position 29, 30 <= 30 fires.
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
	 * The field is read on each scroll, so the order relative to setScrollListner does not matter.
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
