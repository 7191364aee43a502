/*
 * Shows a paged walkthrough with a circle page indicator and records the "tourism.walkthrough"
 * state when it opens. The close button finishes the screen and, unless the starting intent
 * carried a "Walkthrough" extra, first opens MainActivity. On destroy it detaches the pager's
 * drawables and drops the pager reference.
 */
package com.brasano.voyage.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.WalkThroughAdapter;
import com.brasano.voyage.managers.StatsManager;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkthroughActivity extends CustomActivity implements View.OnClickListener {

    /**
     * Attributes.
     */
    ViewPager pager = null;
    private boolean startMainOnClose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        StatsManager.getInstance().trackState("tourism.walkthrough");

        // Only the presence of the "Walkthrough" key matters; its value is never read.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("Walkthrough")) {
                startMainOnClose = false;
            }
        }
        ImageView closeWalkthrough = (ImageView) findViewById(R.id.close_walkthrough);
        closeWalkthrough.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.walkthrough_pager);
        WalkThroughAdapter mAdapter = new WalkThroughAdapter(this, getSupportFragmentManager());
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pager.setAdapter(mAdapter);
        indicator.setViewPager(pager);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            // unbindDrawables also removes the pager's child views, so the pager must not be used
            // after this point.
            VoyageApplication.getInstance().unbindDrawables(pager);
        }
        pager = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_walkthrough:
                // When the screen was opened with the "Walkthrough" extra, closing only finishes
                // it and returns to the previous screen.
                if (startMainOnClose) {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                }
                finish();
                break;
            default:
                break;
        }
    }

}
