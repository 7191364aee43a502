/*
 * Loads one destination from the API by id and fills a datasheet with a swipeable media gallery, a
 * collapsible HTML description and rows leading to its points of interest, walks, restaurants,
 * hotels, activities and practical information. onCreate reads the id and two flags from the
 * arguments, onCreateView inflates the layout, and onActivityCreated starts the request. The
 * response handler stores currentDestination, fills the sections and swaps a
 * DatasheetDestinationHeaderFragment into the header container. Click handling and onResume act
 * only once currentDestination is set, and onDestroy cancels the request and clears it along with
 * the views. In a MapActivity host it also drives that activity's bottom sheet and its spinner.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.CustomActivity;
import com.brasano.voyage.activities.ListActivitesActivity;
import com.brasano.voyage.activities.ListHotelsActivity;
import com.brasano.voyage.activities.ListParcoursActivity;
import com.brasano.voyage.activities.ListPoisActivity;
import com.brasano.voyage.activities.ListRestaurantsActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.activities.PracticalInfosActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.DestinationImageViewPagerAdapter;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.map.MapboxManager;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.networking.ApiClient;
import com.brasano.voyage.networking.responses.DataObjectResponse;
import com.brasano.voyage.utils.ui.MyLeadingMarginSpan;
import com.brasano.voyage.utils.ui.ViewPagerScrollerHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DatasheetDestinationMapFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String ARG1 = "destination";
    /**
     * Key for the destination id string the request uses when no element is set.
     */
    private static final String ARG2 = "poi_id";
    /**
     * Key for whether a CustomActivity host should show the destination name in its toolbar.
     */
    private static final String ARG3 = "showTitle";
    /**
     * Key for whether the load came from a map callout, which decides whether the response is
     * recorded in the stats.
     */
    private static final String ARG5 = "clickFromMap";

    private ViewPager mediasPager;
    DestinationImageViewPagerAdapter adapter;
    private TextView mediaCompteur;

    ImageView leftArrow;
    ImageView rightArrow;

    private int position = 0;
    /**
     * The in-flight API call, kept so onDestroy can cancel it.
     */
    private Call currentRequest = null;
    /**
     * Null until a successful response and again after onDestroy; click handling and onResume
     * check it before use.
     */
    private MTA2Destination currentDestination = null;
    ProgressBar pb_loading = null;
    private View rootView = null;
    TextView messageView;
    /**
     * Becomes true the first time the description is expanded and is never reset, so later taps on
     * it do nothing.
     */
    boolean isTextViewClicked;

    /**
     * When set, the request is built from this element's search value, id and type instead of the
     * plain id string.
     */
    private MTA2Element extra_destination = null;
    private String extra_destination_id = null;

    private boolean showTitle = true;
    private boolean clickFromMap = false;


    /**
     * Packs the id and both flags into the arguments so they are still there when the system
     * recreates the fragment.
     */
    public static DatasheetDestinationMapFragment newInstance(String poi_id, boolean _showTitle, boolean clickFromMap) {
        DatasheetDestinationMapFragment fragment = new DatasheetDestinationMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG2, poi_id);
        args.putBoolean(ARG3, _showTitle);
        args.putBoolean(ARG5, clickFromMap);
        fragment.setArguments(args);
        return fragment;
    }

    public DatasheetDestinationMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to the Bundle defaults: null for the id and false for both
            // flags, which overrides the true initial value of showTitle.
            extra_destination_id = getArguments().getString(ARG2);
            showTitle = getArguments().getBoolean(ARG3);
            clickFromMap = getArguments().getBoolean(ARG5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.datasheet_destination_map, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediasPager != null) {
            VoyageApplication.getInstance().unbindDrawables(mediasPager);
        }
        adapter = null;
        // A pending load is cancelled only here, so a stopped fragment still receives it.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = null;
        currentDestination = null;
        mediasPager = null;
        pb_loading = null;
        rootView = null;
        extra_destination = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView != null) {
            pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
            // Tints the spinner's indeterminate drawable with the black_10 colour, when the bar
            // has one.
            if (pb_loading.getIndeterminateDrawable() != null) {
                pb_loading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.black_10), PorterDuff.Mode.SRC_IN);
            }

            // Captured before the request so the response handler can commit the header fragment.
            final FragmentManager frgManager = getActivity().getSupportFragmentManager();

            // Either branch assigns currentRequest before it is enqueued, and that is the call
            // onDestroy later cancels.
            if (extra_destination != null) {
                currentRequest = ApiClient.VoyageAPI().getDestination(extra_destination.getSearch(), extra_destination.getID(), extra_destination.getType().toString());
            } else {
                currentRequest = ApiClient.VoyageAPI().getDestination(extra_destination_id);
            }

            // Looked up in the host activity rather than in this fragment's layout, and it may be
            // absent there, hence the null checks around each use.
            final ProgressBar pb_bottomSheetloading = (ProgressBar) getActivity().findViewById(R.id.pb_bottomSheetloading);
            if (pb_bottomSheetloading != null) {
                pb_bottomSheetloading.setVisibility(View.VISIBLE);
            }

            currentRequest.enqueue(new Callback<DataObjectResponse<MTA2Destination>>() {

                @Override
                public void onResponse(Call<DataObjectResponse<MTA2Destination>> call,
                                       final Response<DataObjectResponse<MTA2Destination>> response) {
                    // The response can arrive after the host has gone or started finishing; in
                    // that case it is ignored entirely.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (response.body() != null && response.body().getData() != null) {
                            // Must be assigned before the display calls below, which all read it.
                            currentDestination = response.body().getData();

                            // update stats
                            if (clickFromMap) {
                                // Only loads that came from a map callout are tracked, labelled
                                // with the destination id, name and country code.
                                HashMap<String, String> rLabelDict = new HashMap<>();
                                rLabelDict.put("vm_dest_id", currentDestination.getID());
                                rLabelDict.put("vm_dest_name", currentDestination.getName());
                                rLabelDict.put("vm_country", currentDestination.getCountryISO());
                                StatsManager.getInstance().trackAction("map.callout.destination", rLabelDict);
                            }

                            DatasheetDestinationMapFragment.this.displaySeeViews();
                            DatasheetDestinationMapFragment.this.displayDescription();
                            DatasheetDestinationMapFragment.this.updateImageGallery();

                            DatasheetDestinationHeaderFragment headerFragment = DatasheetDestinationHeaderFragment.newInstance(currentDestination);
                            // commitAllowingStateLoss is used because the response can arrive
                            // after the activity has saved its state, where a plain commit would
                            // throw IllegalStateException; the trade-off is that this header may
                            // be missing if that saved state is restored.
                            frgManager.beginTransaction().replace(R.id.header_container, headerFragment).commitAllowingStateLoss();

                            pb_loading.setVisibility(View.GONE);
                            if (pb_bottomSheetloading != null)
                                pb_bottomSheetloading.setVisibility(View.GONE);

                            // A CustomActivity host with showTitle off falls through to the
                            // MapActivity check, so only a MapActivity host has its bottom sheet
                            // resized.
                            if (getActivity() instanceof CustomActivity && DatasheetDestinationMapFragment.this.showTitle) {
                                ((CustomActivity) getActivity()).setToolbarTitle(currentDestination.getName());
                            } else if (getActivity() instanceof MapActivity) {
                                ((MapActivity) getActivity()).setBottomSheetHeight(MapboxManager.BOTTOM_SHEET_HEIGHT_STANDARD);
                            }
                        } else {
                            // An empty body or missing data closes the host activity instead of
                            // filling the sheet.
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataObjectResponse<MTA2Destination>> call, Throwable t) {
                    // A failure only hides the spinners; a host other than MapActivity stays open
                    // with the unfilled datasheet.
                    Log.i("TAG", "onFailure");
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        pb_loading.setVisibility(View.GONE);
                        if (pb_bottomSheetloading != null)
                            pb_bottomSheetloading.setVisibility(View.GONE);
                        if (getActivity() instanceof MapActivity) {
                            //Hide bottomSheet
                            ((MapActivity) getActivity()).hideBottomSheet();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs only when the destination has at least one media item; otherwise the gallery views keep
     * their layout state and no page listener is added, so onPageScrolled never runs.
     */
    private void updateImageGallery() {
        if (currentDestination.getMedias() != null && currentDestination.getMedias().size() > 0) {

            leftArrow = (ImageView) rootView.findViewById(R.id.mediaLeftArrow);
            rightArrow = (ImageView) rootView.findViewById(R.id.mediaRightArrow);
            mediaCompteur = (TextView) rootView.findViewById(R.id.mediaCompteur);

            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ViewPager clamps the index to the adapter range, so tapping left on the
                    // first image or right on the last one leaves the page unchanged.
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

            // The arrow listeners read mediasPager when tapped, not when they are set, so it can
            // be assigned after them.
            mediasPager = (ViewPager) rootView.findViewById(R.id.destination_medias_pager);
            mediasPager.requestFocus();

            // Swap the pager's private scroller for one with a decelerating interpolator
            try {
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                ViewPagerScrollerHelper scroller = new ViewPagerScrollerHelper(mediasPager.getContext(), new DecelerateInterpolator());
                mScroller.set(mediasPager, scroller);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // When the host is finishing no adapter is set, but the current item and the page
            // listener are still applied.
            if (!getActivity().isFinishing()) {
                adapter = new DestinationImageViewPagerAdapter(getActivity(), currentDestination.getMedias(), getActivity().getSupportFragmentManager(), currentDestination);
                mediasPager.setAdapter(adapter);
            }
            mediasPager.setCurrentItem(0);
            mediasPager.addOnPageChangeListener(this);

            // The counter text is written only for two or more items, e.g. three items give 1/3;
            // with a single item the counter is shown with the layout's own text.
            if (currentDestination.getMedias().size() > 1) {
                mediaCompteur.setText("1/" + currentDestination.getMedias().size());
            }
            mediaCompteur.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows each list row only when the destination has at least one entry of that kind and routes
     * its clicks to onClick. The practical-info row is shown when its HTML is present but never
     * hidden here, so otherwise it keeps its layout visibility.
     */
    private void displaySeeViews() {
        RelativeLayout seeAllPoisPushed = (RelativeLayout) rootView.findViewById(R.id.seeAllPoisPushed);
        RelativeLayout seeAllWalks = (RelativeLayout) rootView.findViewById(R.id.seeAllWalks);
        RelativeLayout seeAllRestaurants = (RelativeLayout) rootView.findViewById(R.id.seeAllRestaurants);
        RelativeLayout seeAllHotels = (RelativeLayout) rootView.findViewById(R.id.seeAllHotels);
        RelativeLayout seeAllActivities = (RelativeLayout) rootView.findViewById(R.id.seeAllActivities);
        RelativeLayout seePracticalInfos = (RelativeLayout) rootView.findViewById(R.id.seePracticalInfos);

        /* info pratique */
        if (currentDestination.getInfoPratique() != null) {
            seePracticalInfos.setVisibility(View.VISIBLE);
            seePracticalInfos.setOnClickListener(this);
        }

        if (currentDestination.getNbPois() > 0) {
            seeAllPoisPushed.setVisibility(View.VISIBLE);
            seeAllPoisPushed.setOnClickListener(this);
        } else {
            seeAllPoisPushed.setVisibility(View.GONE);
        }

        if (currentDestination.getNbParcours() > 0) {
            seeAllWalks.setVisibility(View.VISIBLE);
            seeAllWalks.setOnClickListener(this);

        } else {
            seeAllWalks.setVisibility(View.GONE);
        }

        if (currentDestination.getNbRestaurants() > 0) {
            seeAllRestaurants.setVisibility(View.VISIBLE);
            seeAllRestaurants.setOnClickListener(this);
        } else {
            seeAllRestaurants.setVisibility(View.GONE);
        }

        if (currentDestination.getNbHotels() > 0) {
            seeAllHotels.setVisibility(View.VISIBLE);
            seeAllHotels.setOnClickListener(this);
        } else {
            seeAllHotels.setVisibility(View.GONE);
        }

        if (currentDestination.getNbActivities() > 0) {
            seeAllActivities.setVisibility(View.VISIBLE);
            seeAllActivities.setOnClickListener(this);

        } else {
            seeAllActivities.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the long description as HTML with an indent for the icon, or hides the whole block
     * when there is none. It runs again from onResume, so it rebuilds the span and the listeners
     * each time.
     */
    private void displayDescription() {
        RelativeLayout description_layout = (RelativeLayout) rootView.findViewById(R.id.description_layout);

        if (currentDestination.getLongDescription() != null) {
            description_layout.setVisibility(View.VISIBLE);

            Drawable dIcon = getResources().getDrawable(R.drawable.bib_datasheet_description);
            // Margin in pixels is the icon's intrinsic width plus 25, e.g. a 48 px icon gives 73.
            final int leftMargin = dIcon.getIntrinsicWidth() + 25;
            final ImageView icon = (ImageView) rootView.findViewById(R.id.icon_description);
            icon.setBackgroundDrawable(dIcon);

            Spanned result;
            // The fromHtml overload taking a flag exists only from API 24; older releases use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                result = Html.fromHtml(currentDestination.getLongDescription(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(currentDestination.getLongDescription());
            }

            // Indent the first lines so the text flows around the icon
            SpannableString ss = new SpannableString(result);
            ss.setSpan(new MyLeadingMarginSpan(2, leftMargin), 0, ss.length(), 0);

            messageView = (TextView) rootView.findViewById(R.id.textDescription);

            rootView.findViewById(R.id.seeMore).setOnClickListener(this);
            messageView.setOnClickListener(this);

            messageView.setText(ss);
            // Line count is only known after the text has been laid out, so the check runs in a
            // posted task; fewer than five lines hides the see-more control.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    if (messageView.getLineCount() < 5) {
                        rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            description_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Redraws the description when a loaded fragment resumes; before the first response nothing
     * happens here, because the response handler draws it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentDestination != null) {
            displayDescription();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores every tap until the destination has loaded, and again after onDestroy clears it.
        if (currentDestination != null) {
            Intent intent = null;
            if (view.getId() == R.id.seeAllPoisPushed) {
                intent = new Intent(getActivity(), ListPoisActivity.class);
                // Points of interest and walks open by destination id and name, and walks also
                // receive the country code; restaurants, hotels and activities open by coordinates
                // only.
                intent.putExtra("nb_pois", currentDestination.getNbPois());
                intent.putExtra("destination_name", currentDestination.getName());
                intent.putExtra("id_destination", currentDestination.getID());
                startActivity(intent);
            } else if (view.getId() == R.id.seeAllWalks) {
                intent = new Intent(getActivity(), ListParcoursActivity.class);
                intent.putExtra("nb_pois", currentDestination.getNbPois());
                intent.putExtra("destination_name", currentDestination.getName());
                intent.putExtra("destination_country", currentDestination.getCountryISO());
                intent.putExtra("id_destination", currentDestination.getID());
                startActivity(intent);
            } else if (view.getId() == R.id.seeAllRestaurants) {
                intent = new Intent(getActivity(), ListRestaurantsActivity.class);
                intent.putExtra("coordinates", currentDestination.getCoordinate());
                startActivity(intent);
            } else if (view.getId() == R.id.seeAllHotels) {
                intent = new Intent(getActivity(), ListHotelsActivity.class);
                intent.putExtra("coordinates", currentDestination.getCoordinate());
                startActivity(intent);
            } else if (view.getId() == R.id.seeAllActivities) {
                intent = new Intent(getActivity(), ListActivitesActivity.class);
                intent.putExtra("coordinates", currentDestination.getCoordinate());
                startActivity(intent);
            } else if (view.getId() == R.id.seePracticalInfos) {
                intent = new Intent(getActivity(), PracticalInfosActivity.class);

                HashMap<String, String> labelDict = new HashMap<>();
                // Concatenating with an empty string turns a null id or country code into the text
                // null, while the name is stored as it is.
                labelDict.put("vm_dest_id", "" + currentDestination.getID());
                labelDict.put("vm_dest_name", currentDestination.getName());
                labelDict.put("vm_country", "" + currentDestination.getCountryISO());
                // vm_city is added only for City destinations.
                if (currentDestination.getType() == MTA2ElementType.City) {
                    labelDict.put("vm_city", "" + currentDestination.getName());
                }
                StatsManager.getInstance().trackState("destination.infopratique", labelDict);

                intent.putExtra("name", currentDestination.getName());
                intent.putExtra("webview_html", currentDestination.getInfoPratique());

                startActivity(intent);
            } else if (view.getId() == R.id.textDescription || view.getId() == R.id.seeMore) {
                // Expansion happens only once: the line limit is lifted and see-more is hidden,
                // and nothing collapses the text again.
                if (!isTextViewClicked) {
                    messageView.setMaxLines(Integer.MAX_VALUE);
                    rootView.findViewById(R.id.seeMore).setVisibility(View.GONE);
                    isTextViewClicked = true;
                }
            }
        }
    }

    /**
     * Called repeatedly while swiping, with position as the leftmost visible page, so moving from
     * the first to the second of three images shows 1/3 until the second page settles and 2/3
     * appears.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mediaCompteur.setText((position + 1) + "/" + currentDestination.getMedias().size());
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
