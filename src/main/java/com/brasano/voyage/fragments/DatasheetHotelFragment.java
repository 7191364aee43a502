/*
 * Shows the detail sheet of one hotel. The hotel arrives as a JSON string in the fragment
 * arguments, along with display flags and a destination, and is parsed in onCreate.
 * onActivityCreated then inserts a DatasheetHotelHeaderFragment, fills the description, builds the
 * image gallery and wires the booking button. The host activity's type decides extra steps such as
 * the toolbar title, the bottom sheet height and a map camera move. Statistics are sent at several
 * points: a map callout action in onCreate, a click action and a state in onActivityCreated, and a
 * booking state when the book button opens the hotel website.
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
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.utils.ui.ViewPagerScrollerHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import retrofit2.Call;

public class DatasheetHotelFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Packs the values that onCreate reads back; the hotel travels as a JSON string and is parsed
     * only in onCreate, while the destination is stored as a Parcelable.
     */
    public static DatasheetHotelFragment newInstance(String hotelJSON, boolean _showTitle, MTA2Destination destination, boolean _clickFromMap, boolean _clickFromHome) {
        DatasheetHotelFragment fragment = new DatasheetHotelFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, hotelJSON);
        args.putBoolean(ARG2, _showTitle);
        args.putParcelable(ARG4, destination);
        args.putBoolean(ARG5, _clickFromMap);
        args.putBoolean(ARG6, _clickFromHome);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String DESTINATION_EXTRA = "destination_id";
    /**
     * ARG1 shares its key with DESTINATION_EXTRA, so the containsKey check in onCreate succeeds
     * exactly when newInstance stored the hotel JSON.
     */
    private static final String ARG1 = DESTINATION_EXTRA;
    private static final String ARG2 = "showTitle";
    private static final String ARG3 = "destination_name";
    private static final String ARG4 = "destination";
    private static final String ARG5 = "clickFromMap";
    private static final String ARG6 = "clickFromHome";
    /**
     * Both origin flags default to false, so a fragment built without arguments counts as opened
     * from neither the map nor the home page.
     */
    private boolean clickFromMap = false;
    private boolean clickFromHome = false;
    private ViewPager mediasPager;
    private TextView mediaCompteur;
    private int position = 0;
    private Call currentRequest = null;
    private MTA2Hotel currentHotel = null;
    private View rootView = null;
    private String currentHotelJSON = null;
    private boolean showTitle = false;
    private boolean isInFavorites = false;
    private MTA2Favorite favoriteHotel = null;
    private MTA2Destination destination = null;
    FrameLayout bookButton = null;
    DatasheetHotelHeaderFragment headerFragment = null;
    RelativeLayout description_layout = null;
    SimpleImageViewPagerAdapter adapter;
    TextView messageView;
    ImageView leftArrow, rightArrow;
    ViewPagerScrollerHelper scroller = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when the hotel key is present; otherwise every field keeps its
        // default, currentHotel stays null and onActivityCreated skips all hotel-specific setup.
        if (getArguments() != null && getArguments().containsKey(DESTINATION_EXTRA)) {
            currentHotelJSON = getArguments().getString(ARG1);
            showTitle = getArguments().getBoolean(ARG2);
            destination = getArguments().getParcelable(ARG4);
            currentHotel = MTA2Hotel.fromJSON(currentHotelJSON);
            clickFromMap = getArguments().getBoolean(ARG5);
            clickFromHome = getArguments().getBoolean(ARG6);
        }
        // When showTitle is set, the filter state held by the FilterRequestManager singleton is
        // cleared.
        if (showTitle) {
            FilterRequestManager.getInstance().clearFilters();
        }

        // A hotel opened from a map callout is tracked as a map action with its name, minimum
        // local price and average rating as strings; String.valueOf turns a null rating object
        // into the text "null".
        if (clickFromMap && currentHotel != null) {
            HashMap<String, String> hLabelDict = new HashMap<>();
            hLabelDict.put("vm_hotel_name", currentHotel.getDisplay());
            hLabelDict.put("vm_price", String.valueOf(currentHotel.getHotelMinPriceLoc()));
            hLabelDict.put("vm_rating", String.valueOf(currentHotel.getAvgRating()));
            StatsManager.getInstance().trackAction("map.callout.hotel", hLabelDict);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because onActivityCreated and every helper method
        // look up their children through it.
        rootView = inflater.inflate(R.layout.datasheet_hotel, container, false);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // currentRequest is cancelled on stop only when one has been set.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drawables are unbound from the pager and then from the whole view tree while both
        // references still point to them; the fields are cleared afterwards.
        if (mediasPager != null) {
            VoyageApplication.getInstance().unbindDrawables(mediasPager);
        }
        if (rootView != null) {
            VoyageApplication.getInstance().unbindDrawables(rootView);
        }
        // The fragment keeps no views or hotel data after destruction, so any later callback
        // touching these fields would find null.
        bookButton = null;
        headerFragment = null;
        description_layout = null;
        messageView = null;
        adapter = null;
        currentRequest = null;
        currentHotel = null;
        mediasPager = null;
        rootView = null;
        currentHotelJSON = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null rootView means no view was created, and the activity is then finished instead of
        // showing an empty sheet.
        if (rootView != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (currentHotel != null) manageStats();
                // The header is created even with a null hotel; DatasheetHotelHeaderFragment then
                // leaves its views at their layout defaults.
                headerFragment = DatasheetHotelHeaderFragment.newInstance(currentHotel);
                // The loading bar belongs to the host activity's layout, so it may be absent and
                // is checked for null.
                ProgressBar pb_bottomSheetloading = getActivity().findViewById(R.id.pb_bottomSheetloading);
                if (pb_bottomSheetloading != null) {
                    pb_bottomSheetloading.setVisibility(View.GONE);
                }
                // commitAllowingStateLoss lets the header be placed even after the activity state
                // has been saved, at the cost of that transaction not being kept in saved state.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();
                if (currentHotel != null) {
                    // The state name depends on whether a destination was given; in the else
                    // branch the same dictionary call receives a null destination.
                    if (destination != null) {
                        StatsManager.getInstance().trackState("destination.datasheet.hotel", StatsManager.getInstance().getDictWithHotel(currentHotel, destination));
                    } else {
                        StatsManager.getInstance().trackState("affiliate.hotel.datasheet", StatsManager.getInstance().getDictWithHotel(currentHotel, destination));
                    }
                    displayDescription();
                    updateImageGallery();
                    displaySeeViews();
                    // Each instanceof check is independent, so a host that extends more than one
                    // of these activity classes gets every matching adjustment.
                    if (getActivity() instanceof CustomActivity) {
                        if (showTitle) {
                            ((CustomActivity) getActivity()).setToolbarTitle(currentHotel.getDisplay());
                        }
                    }
                    if (getActivity() instanceof MapActivity) {
                        ((MapActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL);
                        // On a map host with showTitle set, the camera also moves to the hotel's
                        // coordinates.
                        if (showTitle) {
                            ((MapActivity) getActivity()).moveToPosition(currentHotel.getCoordinates());
                        }

                    }
                    if (getActivity() instanceof DatasheetParcoursActivity) {
                        ((DatasheetParcoursActivity) getActivity()).setBottomSheetHeight();
                    }

                    if (getActivity() instanceof DatasheetFavoritesActivity) {
                        ((DatasheetFavoritesActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_HOTEL);
                    }
                    // The booking listener is attached only inside the non-null hotel branch,
                    // because onClick reads currentHotel for the website URL.
                    bookButton = rootView.findViewById(R.id.book_hotel);
                    bookButton.setOnClickListener(this);
                }
            }

        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Builds the media gallery from onActivityCreated after the hotel check, and sets mediasPager,
     * the arrows and the counter that onPageScrolled and onDestroy later use.
     */
    private void updateImageGallery() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mediasPager = rootView.findViewById(R.id.destination_medias_pager);
            leftArrow = rootView.findViewById(R.id.mediaLeftArrow);
            rightArrow = rootView.findViewById(R.id.mediaRightArrow);
            mediaCompteur = rootView.findViewById(R.id.mediaCompteur);
            // The arrows step the current item by one; ViewPager clamps an index below zero or
            // past the last page, so pressing at either end keeps the current page.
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
            // The gallery is shown only for a non-empty media list; otherwise the pager is hidden
            // and the counter keeps the visibility set in the layout.
            if (currentHotel != null && currentHotel.getMedias() != null && currentHotel.getMedias().size() > 0) {
                mediasPager.requestFocus();
                try {
                    // Swap the pager's scroller to control the page change animation
                    Field mScroller = null;
                    // The pager's private scroller is looked up by reflection and replaced with a
                    // ViewPagerScrollerHelper using a DecelerateInterpolator. If the field is
                    // missing or inaccessible, the exception is printed and the pager keeps its
                    // default scroller.
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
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

                if (getActivity() != null && !getActivity().isFinishing()) {
                    adapter = new SimpleImageViewPagerAdapter(getActivity(), currentHotel.getMedias(), getActivity().getSupportFragmentManager());
                    mediasPager.setAdapter(adapter);
                }
                // Page 0 is selected before the listener is added. With 4 images the counter
                // starts at "1/4"; with a single image its text is left as in the layout but still
                // made visible.
                mediasPager.setCurrentItem(0);
                mediasPager.addOnPageChangeListener(this);
                if (currentHotel.getMedias().size() > 1) {
                    mediaCompteur.setText("1/" + String.valueOf(currentHotel.getMedias().size()));
                }
                mediaCompteur.setVisibility(View.VISIBLE);
            } else {
                mediasPager.setVisibility(View.GONE);
            }
        }

    }

    private void displaySeeViews() {
        // The favorites control is always hidden on this sheet.
        RelativeLayout addFavorites = rootView.findViewById(R.id.addFavorites);
        addFavorites.setVisibility(View.GONE);

    }

    /**
     * Fills the description. It runs from onActivityCreated and again on each onResume, so it sets
     * the text and listeners afresh every time.
     */
    private void displayDescription() {
        description_layout = rootView.findViewById(R.id.description_layout);
        if (currentHotel != null && currentHotel.getDescription() != null && getActivity() != null && !getActivity().isFinishing()) {
            description_layout.setVisibility(View.VISIBLE);
            // Newlines become <br/> before HTML parsing because Html.fromHtml treats raw line
            // breaks as whitespace; for example "Pool\nSpa" renders on two lines.
            String desription = currentHotel.getDescription().replaceAll("\n", "<br/>");
            Spanned result;
            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API 24 (N); older
            // versions use the single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(desription, Html.FROM_HTML_MODE_COMPACT);
            } else {
                result = Html.fromHtml(desription);
            }
            SpannableString ss = new SpannableString(result);
            messageView = rootView.findViewById(R.id.textDescription);
            rootView.findViewById(R.id.seeMore).setOnClickListener(this);
            messageView.setOnClickListener(this);
            messageView.setText(ss);
            // The line count is known only after layout, so the check is posted to run once the
            // TextView has been measured.
            messageView.post(new Runnable() {

                @Override
                public void run() {
                    // Hide "see more" when the text fits in fewer than five lines.
                    if (messageView.getLineCount() < 5) {
                        rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // With no description the whole block is hidden; description_layout was looked up
            // before the check so this branch can use it.
            description_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the description on each resume when a hotel is loaded.
        if (currentHotel != null) {
            displayDescription();
        }
    }

    @Override
    public void onClick(View view) {
        // Booking opens the hotel website in a browser only when a non-empty URL exists, and the
        // booking statistic is sent just before.
        if (view.getId() == R.id.book_hotel) {
            if (currentHotel.getWebsiteURL() != null && currentHotel.getWebsiteURL().length() > 0) {
                manageBookStats();
                String url = currentHotel.getWebsiteURL().replace("1146875", "1146876");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }

        } else if ((view.getId() == R.id.textDescription || view.getId() == R.id.seeMore) && !isTextViewClicked) {
            // The first tap on the text or on "see more" lifts the line limit and hides the
            // button; after that, isTextViewClicked makes later taps do nothing.
            messageView.setMaxLines(Integer.MAX_VALUE);
            rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
            isTextViewClicked = true;
        }
    }

    /**
     * Set on the first expansion and never reset, so the description stays expanded for the life
     * of this instance.
     */
    boolean isTextViewClicked = false;

    /**
     * Sends the click statistic. vm_page is chosen with home first, then datasheet (showTitle),
     * then map, so a fragment flagged both from home and from the map reports "homepage"; with no
     * flag the key is left out.
     */
    private void manageStats() {
        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put("vm_hotel_name", currentHotel.getDisplay());
        // String concatenation turns a null price or rating into the text "null".
        labelDict.put("vm_price", "" + currentHotel.getRestaurantOrHotelMinPrice());
        labelDict.put("vm_rating", "" + currentHotel.getAvgRating());
        if (clickFromHome) {
            labelDict.put("vm_page", "homepage");
        } else if (showTitle) {
            labelDict.put("vm_page", "datasheet");
        } else if (clickFromMap) {
            labelDict.put("vm_page", "map");
        }
        StatsManager.getInstance().trackAction("affiliate.hotel.clic", labelDict);
    }

    /**
     * Sends the booking statistic as a state rather than an action, with place name, id and city;
     * concatenation turns a null id or city into "null".
     */
    private void manageBookStats() {
        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put("vm_place_name", currentHotel.getDisplay());
        labelDict.put("vm_place_id", "" + currentHotel.getPoiID());
        labelDict.put("vm_city", "" + currentHotel.getCity());
        labelDict.put("vm_type", "place");
        StatsManager.getInstance().trackState("affiliate.hotel.book", labelDict);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The counter follows the left-visible page on every scroll callback; with 5 images, while
        // moving from the third to the fourth it reads "3/5" until the fourth settles and it
        // becomes "4/5".
        mediaCompteur.setText(String.valueOf(position + 1) + "/" + currentHotel.getMedias().size());
    }

    /**
     * Required by OnPageChangeListener; the counter is handled in onPageScrolled instead.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
