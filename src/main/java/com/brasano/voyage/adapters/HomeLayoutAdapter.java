/*
 * Drives a RecyclerView home screen that mixes a map cell, destination cells, places, paths,
 * activities, hotels, restaurants and empty cells. getItemViewType picks a cell type from the
 * position and the element's type. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills the cell; in the staggered-grid layout it also sets each cell's height
 * and whether it spans the full width. setScrollListner adds a listener that asks an
 * OnLoadMoreListener for more items near the end of the list. The same listener moves a floating
 * search button so it follows the bottom of the destination cell. That button placement uses the
 * map and destination holders, which the adapter keeps in fields when it creates them.
 */
package com.brasano.voyage.adapters;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.SupportMapFragment;
import com.brasano.voyage.R;
import com.brasano.voyage.adapters.viewholders.HomeActivityViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeDestiViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeHotelViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeMapViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeParcoursViewHolder;
import com.brasano.voyage.adapters.viewholders.HomePoiViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeRestaurantViewHolder;
import com.brasano.voyage.adapters.viewholders.HomeVoidViewHolder;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;

import java.util.List;

public class HomeLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity mContext;
    private final RecyclerView mRecyclerView;
    private List<MTA2Element> mItems;
    private final int mLayoutId;
    private static final int TYPE_MAP = 0;
    private static final int TYPE_POI = 1;
    private static final int TYPE_PATH = 2;
    private static final int TYPE_DESTI = 3;
    private static final int TYPE_ACTIVITY = 4;
    private static final int TYPE_RESTAURANT = 5;
    private static final int TYPE_HOTEL = 6;
    private static final int TYPE_VOID = 7;
    private Location lastLocation;
    private FragmentManager manager;
    private int mCurrentItemId = 0;
    private ImageView search_button;
    /**
     * Until initSearchItem runs, the button positions stay at their float default of 0 and the
     * width keeps this starting value.
     */
    private float kMTA2SearchWidth = 200.0F, kMTA2SearchRightInitial , kMTA2SearchRightScrolled , kMTA2SearchTopLimit , destiBottomPosition ;
    public SupportMapFragment mapFragment;
    private MapView homeMapView;
    private MapboxMap homeMapBox;
    private HomeMapViewHolder homeMapViewHolder;
    private HomeDestiViewHolder homeDestiViewHolder;

    //The minimum amount of items to have below your current scroll position,
    // before loading more.
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * findFirstVisibleItemPositions writes one entry per span, so this array must be at least as
     * long as the grid's span count; the listener reads only index 0.
     */
    int[] firstVisibleItemPositions = new int[2];
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;


    public HomeLayoutAdapter(Activity context, RecyclerView recyclerView, ImageView searchButton, MapView mapView, MapboxMap mapboxMap, int layoutId,
                             Location mLastLocation, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mLayoutId = layoutId;
        this.lastLocation = mLastLocation;
        this.manager = fragmentManager;
        search_button = searchButton;
        // This is the same xlarge height that the staggered layout gives position 0, so the button
        // starts centred on that cell's bottom edge.
        destiBottomPosition = mContext.getResources().getDimensionPixelSize(R.dimen.staggered_child_xlarge);
        // The button stays hidden until onViewRecycled finds the map cell attached.
        search_button.setVisibility(View.GONE);
        homeMapView = mapView;
        homeMapBox = mapboxMap;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // mapItemIsVisible also returns true before any map holder exists, so the button can be
        // placed and shown at the first recycling.
        if (mapItemIsVisible()) {
            initSearchItem();
            search_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Computes the button's two x positions from the screen width and the drawable's own width.
     * For example, with a width of 1080 and a 120 px drawable, the initial x is 910 and the
     * scrolled x is 948. The top limit is the status bar height.
     */
    private void initSearchItem() {
        Display display = mContext.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        kMTA2SearchWidth = search_button.getDrawable().getIntrinsicWidth();
        kMTA2SearchRightInitial = width - kMTA2SearchWidth - 50;
        kMTA2SearchRightScrolled = width - kMTA2SearchWidth - 12;
        kMTA2SearchTopLimit = getStatusBarHeight();

        int searchHeight = search_button.getDrawable().getIntrinsicHeight();
        // Centres the button vertically on destiBottomPosition, so it straddles the bottom edge of
        // the first cell.
        search_button.setY(destiBottomPosition - searchHeight/2.0F);
        search_button.setX(kMTA2SearchRightInitial);
    }

    public void setItems(List<MTA2Element> elementsList) {
        this.mItems = elementsList;
    }

    public List<MTA2Element> getData() {
        return mItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The map and destination holders are also saved in fields, and each new one of that type
        // replaces the saved one; the scroll and recycle code reads these fields.
        if (viewType == TYPE_VOID) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_void_item, parent, false);
            holder = new HomeVoidViewHolder(v);
        }
        else if (viewType == TYPE_MAP ) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_selection_item, parent, false);
            homeMapViewHolder = new HomeMapViewHolder(v, homeMapView);
            holder = homeMapViewHolder;
        }
        else if (viewType == TYPE_ACTIVITY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_activity_item, parent, false);
            holder = new HomeActivityViewHolder(v, mContext);
        }
        else if (viewType == TYPE_HOTEL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hotel_item, parent, false);
            holder = new HomeHotelViewHolder(v, mContext);
        }
        else if (viewType == TYPE_RESTAURANT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_resto_item, parent, false);
            holder = new HomeRestaurantViewHolder(v, mContext);
        }
        else if (viewType == TYPE_POI) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
            holder = new HomePoiViewHolder(v, mContext);
        }
        else if (viewType == TYPE_PATH) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
            holder = new HomeParcoursViewHolder(v, mContext);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_desti_item, parent, false);
            homeDestiViewHolder = new HomeDestiViewHolder(v, mContext);
            holder = homeDestiViewHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        View itemView = holder.itemView;
        // mItems must have been set with setItems. The element here can be null for an empty cell;
        // no branch below binds empty holders.
        MTA2Element element = mItems.get(position);

        if (holder instanceof HomeMapViewHolder) {
            // Binds through the saved field, which is the most recently created map holder, rather
            // than through the holder argument.
            homeMapViewHolder.bindMapView(mContext, lastLocation);
        }
        else if (holder instanceof HomePoiViewHolder) {
            ((HomePoiViewHolder)holder).bindItemWithPoi(element, position);
        }
        else if (holder instanceof HomeActivityViewHolder) {
            ((HomeActivityViewHolder)holder).bindItemWithPoi(element, position);
        }
        else if (holder instanceof HomeHotelViewHolder) {
            ((HomeHotelViewHolder)holder).bindItemWithPoi(element, position);
        }
        else if (holder instanceof HomeRestaurantViewHolder) {
            ((HomeRestaurantViewHolder)holder).bindItemWithPoi(element, position);
        }
        else if (holder instanceof HomePoiViewHolder) {
            ((HomePoiViewHolder)holder).bindItemWithPoi(element, position);
        }
        else if (holder instanceof HomeParcoursViewHolder) {
            ((HomeParcoursViewHolder)holder).bindItemWithPoi(element, position);
        }
        else if (holder instanceof HomeDestiViewHolder) {
            ((HomeDestiViewHolder)holder).bindItemWithPoi(element, position);
        }

        // Cell sizing applies only when the adapter was built for the staggered-grid layout id.
        if (mLayoutId == R.layout.layout_staggered_grid) {
            int size, span;
            // The checks run in order and the first match wins. For example, 16 is large (it
            // matches % 8), 9 is medium, 12 is medium (% 3 comes before % 4), 10 is large (% 2),
            // 25 is large (% 5), and 7 and 11 are medium.
            if (position == 0) {
                size = R.dimen.staggered_child_xlarge;
            }
            else if (position == 1) {
                size = R.dimen.staggered_child_small;
            }
            else {
                if (position % 8 == 0) {
                    size = R.dimen.staggered_child_large;
                }
                else if (position % 9 == 0) {
                    size = R.dimen.staggered_child_medium;
                }
                else if (position % 3 == 0) {
                    size = R.dimen.staggered_child_medium;
                }
                else if (position % 4 == 0) {
                    size = R.dimen.staggered_child_medium;
                }
                else if (position % 2 == 0) {
                    size = R.dimen.staggered_child_large;
                }
                else if (position % 5 == 0) {
                    size = R.dimen.staggered_child_large;
                }
                else if (position % 7 == 0) {
                    size = R.dimen.staggered_child_medium;
                }
                else {
                    size = R.dimen.staggered_child_medium;
                }
            }

            // Only the first two positions span the full width; every later cell takes one column.
            if (position == 0 || position == 1) {
                span = 2;
            }
            else {
                span = 1;
            }

            // size first holds a dimension resource id and is then replaced by that dimension in
            // pixels.
            size = mContext.getResources().getDimensionPixelSize(size);
            // This cast needs a StaggeredGridLayoutManager on the RecyclerView whenever the
            // staggered layout id is used.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (span == 1) {
                lp.setFullSpan(false);
            }
            else {
                lp.setFullSpan(true);
            }
            lp.height = size;
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element becomes an empty cell before the position checks run, so a null at
        // position 1 does not get the map type. The starting value 1 is overwritten in every
        // branch.
        int viewType = 1;
        if (mItems.get(position) == null) {
            viewType = TYPE_VOID;
        }
        else if (position == 1) {
            // Position 1 is the map cell whatever the element's type.
            viewType = TYPE_MAP;
        }
        else {
            MTA2Element element = mItems.get(position);
            if (element.getType() == MTA2ElementType.Activity) {
                viewType = TYPE_ACTIVITY;
            } else if (element.getType() == MTA2ElementType.Hotel) {
                viewType = TYPE_HOTEL;
            } else if (element.getType() == MTA2ElementType.Restaurant) {
                viewType = TYPE_RESTAURANT;
            } else if (element.getType() == MTA2ElementType.Poi) {
                viewType = TYPE_POI;
            } else if (element.getType() == MTA2ElementType.Path) {
                viewType = TYPE_PATH;
            }
            else {
                // Any element type not listed above, including destinations, maps to TYPE_DESTI.
                viewType = TYPE_DESTI;
            }
        }
        return viewType;
    }

    public void setScrollListner(RecyclerView recyclerView) {
        // With any other layout manager, no listener is added, so neither loading more nor moving
        // the search button happens.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager mLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);


                    // Counts the attached child views of the adapter's own RecyclerView, not the
                    // one passed to the callback.
                    visibleItemCount = mRecyclerView.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions)[0];
                    // A pending load is treated as done once the item count grows past the count
                    // recorded at the last load.
                    if (loading) {
                        if ((totalItemCount > previousTotal)) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Asks for more when the unseen items below the screen are within
                    // visibleThreshold. For example, with 40 items, 10 attached and the first
                    // visible item at 25, 30 <= 30, so a load is triggered. loading is set even
                    // when no listener is registered.
                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }

                        loading = true;
                    }

                    // Targets the button's centre at the destination cell's bottom edge.
                    float destinationBottom = getDestinationItemBottom() - search_button.getHeight()/2.0F;
                    // -1 means no destination holder has been created yet, so only the x position
                    // is reset.
                    if (getDestinationItemBottom() == -1) {
                        search_button.setX(kMTA2SearchRightInitial);
                    }
                    else if (destinationBottom >= kMTA2SearchTopLimit) {
                        search_button.setY(destinationBottom);
                        search_button.setX(kMTA2SearchRightInitial);
                    }
                    else {
                        search_button.setX(kMTA2SearchRightScrolled);
                    }
                }
            });
        }
    }

    /**
     * Returns -1 before any destination holder exists. It returns 0 when that holder's view is not
     * a current child, because indexOfChild then gives -1 and getChildAt returns null. Otherwise
     * it adds the view's top to the height of the first attached child.
     */
    private float getDestinationItemBottom() {
        if (homeDestiViewHolder == null) {
            return -1;
        }
        if (mRecyclerView.getChildAt(mRecyclerView.indexOfChild(homeDestiViewHolder.itemView)) == null) {
            return 0;
        }
        float top = mRecyclerView.getChildAt(mRecyclerView.indexOfChild(homeDestiViewHolder.itemView)).getTop();
        float height = mRecyclerView.getChildAt(0).getHeight();
        return top + height;
    }

    /**
     * Reports whether the map holder's view is currently a child of the RecyclerView. It returns
     * true before any map holder exists and false when there is no RecyclerView.
     */
    private Boolean mapItemIsVisible() {
        if (homeMapViewHolder == null) {
            return true;
        }
        if (mRecyclerView == null) {
            return false;
        }
        return mRecyclerView.getChildAt(mRecyclerView.indexOfChild(homeMapViewHolder.itemView)) == null ? false : true;
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, or 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Lets the next load be triggered without waiting for the item count to grow, which the scroll
     * listener would otherwise require.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return (mItems != null ? mItems.size() : 0);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
