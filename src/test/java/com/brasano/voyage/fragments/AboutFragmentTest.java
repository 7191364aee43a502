/*
 * Opens drawer entries of the home screen and checks where each tap leads. In the about fragment,
 * the contact row starts an intent wrapping a mail intent, four rows open fixed URLs, one opens
 * the photo credits and one shows the policy fragment. The review entry opens its page directly,
 * and the walkthrough closes without starting a screen. openFromDrawer is package-visible so other
 * fragment tests can reuse it.
 */
package com.brasano.voyage.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.voyage.AppTest;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.MainActivity;
import com.brasano.voyage.activities.PhotosCreditActivity;
import com.brasano.voyage.activities.WalkthroughActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutFragmentTest extends AppTest {

    @Test
    public void aboutSectionsOpenContactLinksCreditsAndPrivacySettings() {
        // Position 4 of the drawer is the about entry; the review test uses position 3.
        MainActivity main = openFromDrawer(4);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.ABOUT_FRAGMENT) instanceof AboutFragment);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.apropos_app_version)).getText().toString());

        main.findViewById(R.id.apropos_section2).performClick();
        // The started intent carries the mail intent under EXTRA_INTENT, so the mail fields are
        // read from the inner one.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.contact_us_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the contact title, a space, then the app version shown above.
        assertEquals(main.getString(R.string.contact_us_title) + " 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Parallel arrays: section i must open the URL at index i.
        int[] sections = {R.id.apropos_section3, R.id.apropos_section4, R.id.apropos_section5, R.id.apropos_section7};
        int[] urls = {R.string.apropos_legal_url, R.string.apropos_cgu_url, R.string.apropos_confidentiality_policy_url, R.string.apropos_credits_url};
        for (int i = 0; i < sections.length; i++) {
            main.findViewById(sections[i]).performClick();
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(main.getString(urls[i]), link.getDataString());
        }

        main.findViewById(R.id.apropos_section8).performClick();
        Intent credits = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotosCreditActivity.class.getName(), credits.getComponent().getClassName());
        PhotosCreditActivity photos = Robolectric.buildActivity(PhotosCreditActivity.class, credits).setup().get();
        assertEquals(photos.getString(R.string.photos_credit_title), photos.getSupportActionBar().getTitle());

        main.findViewById(R.id.apropos_section6).performClick();
        // The fragment change is only applied once the main looper runs, so it is idled before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.POLICY_FRAGMENT) instanceof PolicyFragment);
    }

    @Test
    public void walkthroughFromAboutClosesBackToAbout() {
        MainActivity main = openFromDrawer(4);
        main.findViewById(R.id.lauch_walkthrough).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WalkthroughActivity.class.getName(), intent.getComponent().getClassName());
        WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class, intent).setup().get();
        // The walkthrough pager offers five pages.
        assertEquals(5, ((ViewPager) walkthrough.findViewById(R.id.walkthrough_pager)).getAdapter().getCount());

        walkthrough.findViewById(R.id.close_walkthrough).performClick();
        assertTrue(walkthrough.isFinishing());
        // Closing only finishes the walkthrough, which returns to the about screen without
        // starting any new one.
        assertNull(shadowOf(walkthrough).getNextStartedActivity());
    }

    @Test
    public void giveYourOpinionOpensTheReviewPage() {
        MainActivity main = openFromDrawer(3);
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(main.getString(R.string.apropos_review_url), review.getDataString());
    }

    /** Opens the home screen and taps the drawer's item at the given position. */
    static MainActivity openFromDrawer(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menu_elements);
        // The row view comes from the adapter itself with position as both position and id, then
        // the looper is idled so the fragment change the tap triggers has been applied.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
