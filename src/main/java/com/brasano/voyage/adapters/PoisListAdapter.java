/*
 * Lists places (MTA2PoiLight) in a RecyclerView with the same paging scheme as the path list: a
 * null list entry is drawn as a spinner footer, any other entry as a place row bound by
 * PoiViewHolder. updatePois replaces the list and redraws it. The scroll listener from
 * setScrollListner calls onLoadMore when the end is reached and then waits on the loading flag,
 * which only setLoaded clears.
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
import com.brasano.voyage.adapters.viewholders.PoiViewHolder;
import com.brasano.voyage.adapters.viewholders.ProgressViewHolder;
import com.brasano.voyage.models.MTA2PoiLight;

import java.util.ArrayList;
import java.util.List;

public class PoisListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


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
	 * Not copied; getData hands out this same list, which callers may append to before notifying.
	 */
	List<MTA2PoiLight> listElements = new ArrayList<MTA2PoiLight>();
	Context ctx = null;
	LayoutInflater inflater = null;

	/**
	 * Blocks more load-more calls until the caller reports the page done through setLoaded.
	 */
	private boolean loading;
	private OnLoadMoreListener onLoadMoreListener;

	/**
	 * Load fires once total <= last visible + 1: with 10 rows, showing position 9 triggers it.
	 */
	private int visibleThreshold = 1;
	private int lastVisibleItem, totalItemCount;


	public PoisListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void updatePois(List<MTA2PoiLight> listElements) {
		// Null input becomes an empty list so item lookups stay valid.
		if (listElements == null) {
			this.listElements = new ArrayList<MTA2PoiLight>();
		}
		else {
			this.listElements = listElements;
		}

		notifyDataSetChanged();
	}

	public void setLoaded() {
		loading = false;
	}

	public List<MTA2PoiLight> getData() {
		return listElements;
	}

	@Override
	public int getItemCount() {
		return (listElements == null) ? 0 : listElements.size();
	}

	/**
	 * Public here, so callers can read a row's place; it returns null for the footer row.
	 */
	public MTA2PoiLight getItem(int position) {
		return listElements.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry marks the loader footer; a position past the end throws.
		return (listElements.get(position)== null) ? POIS_CELL_TYPE_LOADER : POIS_CELL_TYPE_POIS;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// view type is to identify where to render the item in the UI
		RecyclerView.ViewHolder holder = null;

		// Unknown view types return a null holder.
		if (viewType == POIS_CELL_TYPE_POIS) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.poi_list_item, parent,
							false);
			holder = new PoiViewHolder(v, ctx);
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

		if (holder instanceof PoiViewHolder) {
			MTA2PoiLight poi = getItem(position);
			// Binding is skipped if the row holds no place or the context was cleared.
			if (poi != null && ctx != null) {
				((PoiViewHolder) holder).bindSearchItemWithPoi(poi);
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
		// Without a LinearLayoutManager no listener is added and paging never triggers. Repeated
		// calls stack listeners on the same flag.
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
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

					if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold))
					{
						// End has been reached
						if (onLoadMoreListener != null) {
							onLoadMoreListener.onLoadMore();
						}
						// Set even without a registered listener, so no load is requested until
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
