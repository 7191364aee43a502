/*
 * Shows a restaurant datasheet inside a host activity: a header fragment, an image gallery with
 * arrows and a page counter, an expandable description, and a booking button that opens the
 * restaurant's website. The restaurant arrives as a JSON string argument and is parsed in
 * onCreate. onActivityCreated then places the header, fills the views, and sets the bottom sheet
 * height on whichever of the host activity types it recognises. Statistics are sent at several
 * points, tagged by the flags for opening from the map, from the home page or with a title.
 * onDestroy unbinds drawables and drops the view and model references.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.CustomActivity;
import com.brasano.voyage.activities.DatasheetFavoritesActivity;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.SimpleImageViewPagerAdapter;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.utils.Utils;
import com.brasano.voyage.utils.ui.ViewPagerScrollerHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import retrofit2.Call;

public class DatasheetRestaurantFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Key holding the restaurant's JSON text; onCreate reads the other arguments only when this
     * key is present.
     */
    private static final String ARG1 = "destination_id";
    private static final String ARG2 = "showTitle";
    private static final String ARG3 = "destination_name";
    private static final String ARG4 = "destination";
    private static final String ARG5 = "clickFromMap";
    private static final String ARG6 = "clickFromHome";
    private static final String DESTINATION_EXTRA = "destination_id";
    /**
     * Flags from newInstance, read in onCreate and used by manageStats to pick the vm_page value.
     */
    private boolean clickFromMap = false;
    private boolean clickFromHome = false;
    private int position = 0;
    SimpleImageViewPagerAdapter adapter;
    private Call currentRequest = null;
    private MTA2Restaurant currentRestaurant = null;
    private ViewPager mediasPager;
    private TextView mediaCompteur;
    ImageView leftArrow, rightArrow;
    private View rootView = null;
    /**
     * Kept alongside the parsed currentRestaurant; parsing happens once in onCreate.
     */
    private String currentRestaurantJSON = null;
    private boolean showTitle = false;
    private boolean isInFavorites = false;
    private MTA2Favorite favoriteRestaurant = null;
    private MTA2Destination destination = null;
    FrameLayout bookButton = null;
    DatasheetRestaurantHeaderFragment headerFragment = null;
    RelativeLayout description_layout= null;
    TextView messageView;
    ViewPagerScrollerHelper scroller = null;
    /**
     * Set once the description has been expanded, so later taps on it do nothing.
     */
    boolean isTextViewClicked = false;

    public DatasheetRestaurantFragment() {

    }

    /**
     * Packs the restaurant JSON, the title flag, the destination and the origin flags into
     * arguments so they survive re-creation. The destination may be null, which later selects the
     * affiliate stats path.
     */
    public static DatasheetRestaurantFragment newInstance(String restoData, boolean _showTitle, MTA2Destination destination, boolean clickFromMap, boolean clickFromHome) {

        DatasheetRestaurantFragment fragment = new DatasheetRestaurantFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, restoData);
        args.putBoolean(ARG2, _showTitle);
        args.putParcelable(ARG4, destination);
        args.putBoolean(ARG5, clickFromMap);
        args.putBoolean(ARG6, clickFromHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG1)) {

            currentRestaurantJSON = getArguments().getString(ARG1);
            showTitle = getArguments().getBoolean(ARG2);
            destination = getArguments().getParcelable(ARG4);
            // fromJSON turns the string into the model; every later step checks currentRestaurant
            // for null before using it.
            currentRestaurant = MTA2Restaurant.fromJSON(currentRestaurantJSON);
            clickFromMap = getArguments().getBoolean(ARG5);
            clickFromHome = getArguments().getBoolean(ARG6);
        }

        // Runs on every onCreate of a titled sheet, including re-creation.
        if (showTitle) {
            FilterRequestManager.getInstance().clearFilters();
        }

        // The map callout action is sent even when parsing gave no restaurant, in which case the
        // label map is empty.
        if (clickFromMap) {
            HashMap<String, String> rLabelDict = new HashMap<String,String>();
            if(currentRestaurant!=null) {
                rLabelDict.put( "vm_restaurant_name", currentRestaurant.getDisplay());
                rLabelDict.put( "vm_distinction", String.valueOf( currentRestaurant.getNbStars()));
                rLabelDict.put( "vm_cooking_type", currentRestaurant.getCookingType());
            }
            StatsManager.getInstance().trackAction("map.callout.restaurant", rLabelDict);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This only inflates; the inner views are looked up later in onActivityCreated and its
        // helpers, because what they show depends on the parsed restaurant.
        rootView = inflater.inflate(R.layout.datasheet_restaurant, container, false);

        return rootView;

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending network call, if one is held, when the fragment stops.
        if ( currentRequest != null ) {

            currentRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The pager is unbound on its own before the root view; both are unbound before their
        // references are cleared.
        if (mediasPager != null) {
            VoyageApplication.getInstance().unbindDrawables(mediasPager);
        }
        if (rootView != null) {
            VoyageApplication.getInstance().unbindDrawables(rootView);
        }
        bookButton = null;
        headerFragment = null;
        description_layout= null;
        messageView=null;
        adapter = null;
        currentRequest = null;
        currentRestaurant = null;
        mediasPager = null;
        rootView = null;
        currentRestaurantJSON = null;
        destination = null;
        scroller = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // With no root view, the fragment closes its activity instead of showing anything.
        if (rootView != null) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (currentRestaurant != null) manageStats();
                // The header fragment is created and placed even when currentRestaurant is null.
                headerFragment = DatasheetRestaurantHeaderFragment.newInstance(currentRestaurant);
                // The loading bar belongs to the host activity, so it is looked up there and may
                // be absent.
                ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);
                if (pb_bottomSheetloading != null)
                    pb_bottomSheetloading.setVisibility(View.GONE);
                // commitAllowingStateLoss lets the replace go through even if the activity has
                // already saved its state.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();

                if (currentRestaurant != null) {
                    // With a destination the sheet is tracked as a destination datasheet; without
                    // one, as an affiliate datasheet.
                    if (destination != null) {
                        StatsManager.getInstance().trackState("destination.datasheet.restaurant", StatsManager.getDictWithRestaurant(currentRestaurant, destination));
                    } else {
                        StatsManager.getInstance().trackState("affiliate.restaurant.datasheet", StatsManager.getDictWithRestaurant(currentRestaurant, null));

                    }
                    displayDescription();
                    updateImageGallery();
                    displaySeeViews();

                    // update title
                    if (getActivity() instanceof CustomActivity && showTitle) {

                        ((CustomActivity) getActivity()).setToolbarTitle(currentRestaurant.getDisplay());
                    }

                    // open sheet if needed in map activity
                    if (getActivity() instanceof MapActivity) {
                        ((MapActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_RESTAURANT);

                        // Only a titled sheet moves the map to the restaurant's coordinates; the
                        // bottom sheet height is set either way.
                        if (showTitle) {
                            ((MapActivity) getActivity()).moveToPosition(currentRestaurant.getCoordinates());
                        }
                    }

                    // open sheet if needed in DatasheetParcoursActivity
                    if (getActivity() instanceof DatasheetParcoursActivity) {
                        ((DatasheetParcoursActivity) getActivity()).setBottomSheetHeight();
                    }
                    //if it's from favorites datasheet
                    if (getActivity() instanceof DatasheetFavoritesActivity) {
                        ((DatasheetFavoritesActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_RESTAURANT);
                    }

                    // The book button is wired only when a restaurant was parsed, so the book
                    // branch of onClick is reached only after that.
                    bookButton = (FrameLayout) rootView.findViewById(R.id.book_restaurant);
                    bookButton.setOnClickListener(this);
                }
            }

        } else if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }

    }

    private void updateImageGallery() {

        if (getActivity() != null && !getActivity().isFinishing()) {
            mediasPager = (ViewPager) rootView.findViewById(R.id.destination_medias_pager);
            leftArrow = (ImageView) rootView.findViewById(R.id.mediaLeftArrow);
            rightArrow = (ImageView) rootView.findViewById(R.id.mediaRightArrow);
            mediaCompteur = (TextView) rootView.findViewById(R.id.mediaCompteur);


            // Each arrow steps the current item by one. ViewPager clamps the index, so tapping
            // left on the first image stays on it.
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tab = mediasPager.getCurrentItem();
                    tab--;
                    mediasPager.setCurrentItem(tab);
                }
            });

            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tab = mediasPager.getCurrentItem();
                    tab++;
                    mediasPager.setCurrentItem(tab);
                }
            });

            // With no media list, or an empty one, the pager is hidden and the arrows and counter
            // keep their layout state.
            if (currentRestaurant != null && currentRestaurant.getMedias() != null && currentRestaurant.getMedias().size() > 0) {

                mediasPager.requestFocus();

                // swap the pager's private scroller for one with a decelerating interpolator
                try {
                    // Reaches the private mScroller field by reflection. If that fails, the
                    // exception is only printed and the default scroller stays in place.
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    scroller = new ViewPagerScrollerHelper(mediasPager.getContext(), new DecelerateInterpolator());
                    mScroller.set(mediasPager, scroller);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // The adapter is built only while the activity is alive, because it needs the
                // activity's fragment manager.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    adapter = new SimpleImageViewPagerAdapter(getActivity(), currentRestaurant.getMedias(), getActivity().getSupportFragmentManager());
                    mediasPager.setAdapter(adapter);

                }
                mediasPager.setCurrentItem(0);
                mediasPager.addOnPageChangeListener(this);
                // With more than one image the counter starts at 1/N, for example 1/4. With
                // exactly one image the layout text is kept, though the counter is still made
                // visible.
                if ( currentRestaurant.getMedias().size() > 1 ) {
                    mediaCompteur.setText("1" +  "/" + currentRestaurant.getMedias().size());
                }
                mediaCompteur.setVisibility(View.VISIBLE);

            } else {

                mediasPager.setVisibility(View.GONE);

            }
        }
    }

    private void displaySeeViews() {
        // The favourites button is always hidden on this sheet.
        RelativeLayout addFavButton = (RelativeLayout) rootView.findViewById(R.id.addFavorites);
        addFavButton.setVisibility(View.GONE);
    }

    private void displayDescription() {
        description_layout = (RelativeLayout) rootView.findViewById(R.id.description_layout);
        if (currentRestaurant != null && currentRestaurant.getDescription() != null && getActivity()!=null && !getActivity().isFinishing()) {
            description_layout.setVisibility(View.VISIBLE);

            // Raw newlines become <br/> because HTML parsing treats them as spaces; for example,
            // "a\nb" then renders on two lines.
            String desription =currentRestaurant.getDescription().replaceAll("\n", "<br/>");

            Spanned result;
            // From API 24 the overload that takes a flag is used; older versions only offer the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result= Html.fromHtml(desription, Html.FROM_HTML_MODE_COMPACT);
            } else {
                result= Html.fromHtml(desription);
            }
            SpannableString ss = new SpannableString(result);

            messageView = (TextView) rootView.findViewById(R.id.textDescription);
            rootView.findViewById(R.id.seeMore).setOnClickListener(this);
            messageView.setOnClickListener(this);
            messageView.setText(ss);
            // Line count is known only after layout, so the check is posted. A text of fewer than
            // 5 lines hides the see more link, and the null test covers a fragment destroyed
            // before the post runs.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    if (messageView!=null && messageView.getLineCount() < 5) {
                        rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                    }
                }
            });
        }else{
            description_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The description is rebuilt on every resume, so on first display it runs both here and in
        // onActivityCreated.
        if(currentRestaurant!=null)
            displayDescription();
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.book_restaurant) {

            // The website URL must be non-empty; the book stats are sent before the browser opens.
            if ( currentRestaurant.getWebsiteURL() != null && currentRestaurant.getWebsiteURL().length() > 0) {
                manageBookStats();
                Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(currentRestaurant.getWebsiteURL()));
                startActivity(browserIntent);
            }
        }else if ((v.getId() == R.id.textDescription || v.getId() == R.id.seeMore)  && !isTextViewClicked) {
                // Lifting the line limit shows the full text.
                messageView.setMaxLines(Integer.MAX_VALUE);
                rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                isTextViewClicked=true;
        }
    }

    /**
     * Called only when a restaurant was parsed. vm_page follows a priority: home page first, then
     * a titled datasheet, then the map. If none of the three flags is set, the key is left out.
     */
    private void manageStats(){

        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put( "vm_restaurant_name", currentRestaurant.getDisplay());
        // The star count goes through Utils to get its stats form, rather than plain
        // concatenation.
        labelDict.put( "vm_distinction",""+Utils.getFormattedDistinctionsForStats(currentRestaurant.getNbStars()));
        labelDict.put( "vm_cooking_type", currentRestaurant.getCookingType());
        if(clickFromHome)
        {
            labelDict.put( "vm_page", "homepage");
        }else if(showTitle)
        {
            labelDict.put( "vm_page", "datasheet");
        }else if(clickFromMap)
        {
            labelDict.put( "vm_page", "map");
        }

        StatsManager.getInstance().trackAction("affiliate.restaurant.clic",labelDict);

    }

    private void manageBookStats(){

        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put( "vm_place_name", currentRestaurant.getDisplay());
        labelDict.put( "vm_place_id",""+currentRestaurant.getPoiID());
        labelDict.put( "vm_type","place");
        // Sent with trackState rather than trackAction.
        StatsManager.getInstance().trackState("affiliate.restaurant.book",labelDict);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is zero-based, so the third page of 5 shows 3/5. This runs on every scroll
        // step, and during a drag the position is the page on the left.
        mediaCompteur.setText(position + 1 +  "/" + currentRestaurant.getMedias().size());
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
