/*
 * Builds the practical-information screen from an intent carrying a title and an HTML fragment,
 * then checks the action bar title, the HTML handed to the web view, and that a tapped link leaves
 * the web view for another app.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PracticalInfosActivityTest extends AppTest {

    @Test
    public void practicalInfosShowTheDestinationsPageAndOpenItsLinksOutside() {
        String html = "<p><b>Tourist office:</b> <a href=\"http://example.com/office\">open daily</a>.</p>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticalInfosActivity.class).putExtra("name", "Lyon").putExtra("webview_html", html);
        PracticalInfosActivity infos = Robolectric.buildActivity(PracticalInfosActivity.class, intent).setup().get();
        WebView page = infos.findViewById(R.id.webview_practical_infos);
        assertEquals("Lyon", infos.getSupportActionBar().getTitle());
        // getLastLoadDataWithBaseURL records the data passed to loadDataWithBaseURL, so equality
        // here means the fragment is loaded unchanged.
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);

        // A true return means the client takes over the URL instead of letting the web view
        // navigate; the next lines show it does so by starting an ACTION_VIEW intent.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/office"));
        Intent link = shadowOf(infos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.com/office", link.getDataString());
    }
}
