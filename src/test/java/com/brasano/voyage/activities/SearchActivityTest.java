package com.brasano.voyage.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends AppTest {

    @Test
    public void typedTextShowsTheBackendResults() throws Exception {
        startBackend();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("cygnes");
        RecyclerView results = search.findViewById(R.id.lv_search_result_list);
        idleUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        assertEquals("Île aux Cygnes", ((TextView) results.getChildAt(0).findViewById(R.id.element_simple_cell_title)).getText().toString());
    }
}
