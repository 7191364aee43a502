/*
 * Builds the map filter screen from the selection state held by the FilterRequestManager
 * singleton, and writes the edited state back when the user confirms. onCreate marks each
 * MTA2_Filter row from the manager's current selections, wraps the rows in FilterListAdapter
 * instances and keeps those adapters in fields. Choosing the filter menu item runs
 * manageUserChoice, which copies each adapter's data into the manager, lets manageStats report the
 * saved selections, and finishes with RESULT_OK. Leaving through the home button finishes without
 * saving, so the manager keeps its earlier state.
 */
package com.brasano.voyage.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.FilterListAdapter;
import com.brasano.voyage.managers.FilterRequestManager;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.utils.ui.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Filter Activity.
 */
public class FilterActivity extends CustomActivity
{
    /**
     * Intent extra key that turns on the want-to-see section; without it that section is hidden
     * and its adapter stays null.
     */
    public static final String FILTER_DISPLAY_WANT_TO_SEE = "display_want_to_see";

    /**
     * Each adapter is null until its section is built in onCreate, and manageUserChoice saves only
     * the non-null ones, so a hidden section leaves the manager's stored filters as they were.
     */
    FilterListAdapter want_to_see_adapter;
    FilterListAdapter selecion_michelin_adapter;
    FilterListAdapter want_adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        initToolbar();
        setToolbarTitle(getString(R.string.title_activity_filter));

        // Records a screen view each time onCreate runs, so a recreated activity reports it again.
        StatsManager.getInstance().trackState("tourism.filter.map");

        //---------------------------------------------------------------
        //
        // FILTER WANT TO SEE
        //
        //---------------------------------------------------------------
        LinearLayout want_to_see_layout = (LinearLayout) findViewById(R.id.want_to_see_layout);
        // Only the presence of the key is tested, never its value, so any value mapped to it shows
        // the section.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(FILTER_DISPLAY_WANT_TO_SEE))
        {
            want_to_see_layout.setVisibility(View.VISIBLE);

            ExpandableHeightListView want_to_see_list = (ExpandableHeightListView) findViewById(R.id.want_to_see_list);
            // Rows use tag 0 for walks and tours and tag 1 for spots to visit; a row starts
            // selected when its tag is in the manager's selected set, so a set holding only 1
            // checks only the spots row.
            ArrayList<MTA2_Filter> want_to_see_items = new ArrayList<>();

            // have list not empty?
            if (FilterRequestManager.getInstance().getWantToSee_filters() != null
                    && !FilterRequestManager.getInstance().getWantToSee_filters().isEmpty())
            {
                // Yes: load from manager
                want_to_see_items.add(new MTA2_Filter(
                        getString(R.string.filter_walks_and_tours),
                        0,
                        FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(0)));

                want_to_see_items.add(new MTA2_Filter(
                        getString(R.string.filter_spots_to_visit),
                        1,
                        FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(1)));
            }
            else
            {
                // No: load from string and save in request
                want_to_see_items.add(new MTA2_Filter(getString(R.string.filter_walks_and_tours), 0, true));
                // On the first opening both rows start selected and the list is stored at once, so
                // the next opening finds it non-empty and reads the selections from the manager
                // instead.
                want_to_see_items.add(new MTA2_Filter(getString(R.string.filter_spots_to_visit), 1, true));

                FilterRequestManager.getInstance().setWantToSee_filters(want_to_see_items);
            }

            // initialize adapter
            want_to_see_adapter = new FilterListAdapter(this, want_to_see_items, 0);
            want_to_see_list.setAdapter(want_to_see_adapter);
            // Clicks go to a listener the adapter creates, and the adapter's data is what
            // manageUserChoice later hands back to the manager.
            want_to_see_list.setOnItemClickListener(want_to_see_adapter.getNewClickItem(this));
            want_to_see_list.setExpanded(true);
        }
        else
        {
            want_to_see_layout.setVisibility(View.GONE);
        }

        //---------------------------------------------------------------
        //
        // FILTER MICHELIN SELECTION
        //
        //---------------------------------------------------------------
        ExpandableHeightListView selection_michelin_list = (ExpandableHeightListView) findViewById(R.id.michelin_selection_list);
        selection_michelin_list.setExpanded(true);

        // put the list of michelin selection elements
        ArrayList<MTA2_Filter> selection_michelin_items = new ArrayList<>();
        // Michelin rows are listed from three stars down to one, each tagged with its star count
        // and selected when that number is in the manager's Michelin selected set; unlike the
        // want-to-see list, no default list is stored here.
        selection_michelin_items.add(new MTA2_Filter(
                getString(R.string.filter_star3),
                3,
                FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(3)));

        selection_michelin_items.add(new MTA2_Filter(
                getString(R.string.filter_star2),
                2,
                FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(2)));

        selection_michelin_items.add(new MTA2_Filter(
                getString(R.string.filter_star1),
                1,
                FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(1)));

        // initialize adapter
        selecion_michelin_adapter = new FilterListAdapter(this, selection_michelin_items, 1);
        // The adapter is built on every creation, so this section is always saved when the user
        // confirms.
        selection_michelin_list.setOnItemClickListener(selecion_michelin_adapter.getNewClickItem(this));
        selection_michelin_list.setAdapter(selecion_michelin_adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_search, menu);
        // Returning true makes the inflated filter menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        int id = item.getItemId();
        // Home closes the screen without calling manageUserChoice, so nothing is saved and the
        // default canceled result is returned.
        if (id == android.R.id.home)
        {
            finish();
        }

        // The filter item is the only path that saves the choices and returns RESULT_OK.
        if (id == R.id.filter)
        {
            manageUserChoice();
        }

        // Every item is reported as handled here, so the superclass never receives a menu
        // selection from this screen.
        return true;
    }

    ///----------------------------------------------------------

    /**
     * Manage dismiss of FilterActivity.
     */
    private void manageUserChoice()
    {
        // Each adapter's current rows replace the list held by the manager; the manager's selected
        // sets and labels read in manageStats come from these calls.
        if (want_to_see_adapter != null)
        {
            FilterRequestManager.getInstance().setWantToSee_filters(want_to_see_adapter.getData());
        }
        if (selecion_michelin_adapter != null)
        {
            FilterRequestManager.getInstance().setSelectionMichelin_filter(selecion_michelin_adapter.getData());
        }
        if (want_adapter != null)
        {
            FilterRequestManager.getInstance().setWant_filters(want_adapter.getData());
        }

        // Stats run after the saves so the reported labels match the choices just confirmed.
        manageStats();

        // RESULT_OK lets the calling screen tell a confirmed filter from a back exit.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Intégration des stats.
     */
    private void manageStats()
    {
        // ns_type is always sent; each other key is added only when its selection is non-empty,
        // with its labels joined by commas, so two selected labels A and B give "A,B".
        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put("ns_type", "hidden");

        if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0)
        {
            // create string about selection (michelin selection)
            labelDict.put("vm_filter_distinction",
                    TextUtils.join(",", FilterRequestManager.getInstance().getSelectionMichelin_filterSelectedLabels()));
        }
        if (FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0)
        {
            // create string about selection (I want)
            labelDict.put("vm_filter_features",
                    TextUtils.join(",", FilterRequestManager.getInstance().getWant_filtersSelectedLabels()));
        }
        if (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() > 0)
        {
            // Create string about selection (I want to see)
            labelDict.put("vm_filter_typology",
                    TextUtils.join(",", FilterRequestManager.getInstance().getWantToSee_filtersSelectedLabels()));
        }

        // One submit event carries all the labels gathered above.
        StatsManager.getInstance().trackAction("tourism.filter.submit", labelDict);
    }

    ///-------------------------------------------------------------------------------------------
    ///-------------------------------------------------------------------------------------------
    ///
    /// FILTER CLASS
    ///
    ///-------------------------------------------------------------------------------------------
    ///-------------------------------------------------------------------------------------------

    /**
     * Michelin Filter
     */
    public class MTA2_Filter
    {
        /**
         * Inner, non-static class, so each row is created through an enclosing FilterActivity, as
         * onCreate does.
         */
        boolean selected; // state of selection of the filter
        String title; // label of the filter
        /**
         * Tag is the value matched against the manager's selected sets: 0 or 1 in the want-to-see
         * list, the star count 3, 2 or 1 in the Michelin list.
         */
        int tag; // id tag of the filter

        /**
         * The starting selection is given by the caller, either a fixed default or a lookup of the
         * tag in the manager.
         */
        public MTA2_Filter(final String title, final int _tag, final boolean isSelected)
        {
            this.title = title;
            this.selected = isSelected;
            this.tag = _tag;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(final String title)
        {
            this.title = title;
        }

        public int getTag()
        {
            return tag;
        }

        public void setTag(final int tag)
        {
            this.tag = tag;
        }

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(final boolean selected)
        {
            this.selected = selected;
        }
    }
}
