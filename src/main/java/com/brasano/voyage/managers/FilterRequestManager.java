/*
 * Keeps three filter lists in one process-wide instance, so screens can set them and read them
 * back later. The setters store the caller's lists by reference. The "Selected" getters build
 * fresh lists of tags or titles from the selected filters, in list order. clearFilters resets the
 * selection flags in place. A list that was never set is skipped everywhere, so its getters return
 * an empty list.
 */
package com.brasano.voyage.managers;

import com.brasano.voyage.activities.FilterActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterRequestManager {

	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static FilterRequestManager mInstance = null;

	/**
	 * Stored by reference from the setters, so setSelected here changes the same filter objects
	 * the caller holds.
	 */
	List<FilterActivity.MTA2_Filter> selectionMichelin_filter;
	List<FilterActivity.MTA2_Filter> want_filters;
	List<FilterActivity.MTA2_Filter> wantToSee_filters;
	
	public static FilterRequestManager getInstance() {
		if (mInstance == null) {
			mInstance = new FilterRequestManager();
		}
		return mInstance;
	}

	/**
	 * Deselects every filter in the want and selection lists but marks every wantToSee filter as
	 * selected, so afterwards getWantToSee_filtersSelected returns all of that list's tags.
	 */
	public void clearFilters() {
		if (want_filters != null) {
			for (FilterActivity.MTA2_Filter filter : want_filters) {
				filter.setSelected(false);
			}
		}

		if (selectionMichelin_filter != null) {
			for (FilterActivity.MTA2_Filter filter : selectionMichelin_filter) {
				filter.setSelected(false);
			}
		}
		if (wantToSee_filters != null) {
			for (FilterActivity.MTA2_Filter filter : wantToSee_filters) {
				filter.setSelected(true);
			}
		}
	}

	public List<FilterActivity.MTA2_Filter> getWantToSee_filters() {
		return wantToSee_filters;
	}

	public void setWantToSee_filters(List<FilterActivity.MTA2_Filter> wantToSee_filters) {
		this.wantToSee_filters = wantToSee_filters;
	}

	public List<FilterActivity.MTA2_Filter> getSelectionMichelin_filter() {
		return selectionMichelin_filter;
	}

	public void setSelectionMichelin_filter(List<FilterActivity.MTA2_Filter> selectionMichelin_filter) {
		this.selectionMichelin_filter = selectionMichelin_filter;
	}

	public List<FilterActivity.MTA2_Filter> getWant_filters() {
		return want_filters;
	}

	public void setWant_filters(List<FilterActivity.MTA2_Filter> want_filters) {
		this.want_filters = want_filters;
	}

	/**
	 * Example: filters tagged 3, 5 and 8 with only 5 and 8 selected give [5, 8]; a new list is
	 * built on each call, so callers may change it freely.
	 */
	public List<Integer> getWant_filtersSelected() {
		List<Integer> want_filter_tags = new ArrayList<>();
		if (want_filters != null) {
			for (FilterActivity.MTA2_Filter filter : want_filters) {
				if (filter.isSelected())
					want_filter_tags.add(Integer.valueOf(filter.getTag()));
			}
		}
		return want_filter_tags;
	}
	public List<String> getWant_filtersSelectedLabels() {
		List<String> want_filter_label = new ArrayList<>();
		if (want_filters != null) {
			for (FilterActivity.MTA2_Filter filter : want_filters) {
				if (filter.isSelected())
					want_filter_label.add(filter.getTitle());
			}
		}
		return want_filter_label;
	}

	public List<Integer> getSelectionMichelin_filterSelected() {
		List<Integer> selection_michelin_filter_tags = new ArrayList<>();
		if (selectionMichelin_filter != null) {
			for (FilterActivity.MTA2_Filter filter : selectionMichelin_filter) {
				if (filter.isSelected())
					selection_michelin_filter_tags.add(Integer.valueOf(filter.getTag()));
			}
		}
		return selection_michelin_filter_tags;
	}
	public List<String> getSelectionMichelin_filterSelectedLabels() {
		List<String> selection_michelin_filter_label = new ArrayList<>();
		if (selectionMichelin_filter != null) {
			for (FilterActivity.MTA2_Filter filter : selectionMichelin_filter) {
				if (filter.isSelected())
					selection_michelin_filter_label.add(filter.getTitle());
			}
		}
		return selection_michelin_filter_label;
	}

	public List<Integer> getWantToSee_filtersSelected() {
		List<Integer> want_to_see_filter_tags = new ArrayList<>();
		if (wantToSee_filters != null) {
			for (FilterActivity.MTA2_Filter filter : wantToSee_filters) {
				if (filter.isSelected())
					want_to_see_filter_tags.add(Integer.valueOf(filter.getTag()));
			}
		}
		return want_to_see_filter_tags;
	}

	public List<String> getWantToSee_filtersSelectedLabels() {
		List<String> want_to_see_filter_label = new ArrayList<>();
		if (wantToSee_filters != null) {
			for (FilterActivity.MTA2_Filter filter : wantToSee_filters) {
				if (filter.isSelected())
					want_to_see_filter_label.add(filter.getTitle());
			}
		}
		return want_to_see_filter_label;
	}

}
