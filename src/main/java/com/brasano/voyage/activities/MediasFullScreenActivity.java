package com.brasano.voyage.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.adapters.PoiImageViewFullZoomableViewPagerAdapter;
import com.brasano.voyage.models.MTA2ImageInfo;

import java.util.List;

public class MediasFullScreenActivity extends CustomActivity {

    public static final String PARAM_MEDIAS = "medias";
    public static final String PARAM_CURRENT_IMAGE_ID = "index";

    private static final String COPYRIGHT_DEFAULT = "© viamichelin";
    private boolean isFullScreenMode = false; // Full screen mode
    ViewPager viewPager;
    List<MTA2ImageInfo> pois_mediasImages;
    ActionBar bar;
    int currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView; the overlay lets the pager draw under the action bar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_pager_image_layout);

        this.initToolbar();
        // Both backgrounds are fully transparent, so the images show through the bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        // Both extras are read without a null check, so the intent must carry extras; a missing
        // index reads as 0.
        this.pois_mediasImages = getIntent().getExtras().getParcelableArrayList(PARAM_MEDIAS);
        this.currentItem = getIntent().getExtras().getInt(PARAM_CURRENT_IMAGE_ID);

        this.viewPager = (ViewPager) findViewById(R.id.pager);


        PoiImageViewFullZoomableViewPagerAdapter.ViewPagerAdapterInterface pagerAdapterInterface = new PoiImageViewFullZoomableViewPagerAdapter.ViewPagerAdapterInterface() {
            @Override
            public void onSlideShowImageClicked(int position) {
                isFullScreenMode = !isFullScreenMode;
            }
        };

        viewPager.setAdapter(new PoiImageViewFullZoomableViewPagerAdapter(this,
                this.pois_mediasImages,
                pagerAdapterInterface));

        final TextView pager_number = (TextView) findViewById(R.id.pager_number);
        final TextView poi_image_srcname = (TextView) findViewById(R.id.poi_image_srcname);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (pois_mediasImages.get(position).getCopyright() != null && pois_mediasImages.get(position).getCopyright() != null) {
                    String copyright = pois_mediasImages.get(position).getCopyright();
                    if (copyright.contains("©")) {
                        poi_image_srcname.setText(copyright);
                    } else {
                        poi_image_srcname.setText("© " + copyright);
                    }
                } else if (getCopyrighText(position) != null && getCopyrighText(position).length() > 0) {
                    poi_image_srcname.setText(getCopyrighText(position));
                } else {
                    poi_image_srcname.setText("");
                }

                // position is zero-based: the third of five images shows "3/5".
                pager_number.setText(position+1+"/"+pois_mediasImages.size());

            }
        });

        viewPager.setCurrentItem(this.currentItem);

        // Sets the caption and counter for the first image, which fires no page change; another
        // index got them from onPageSelected above.
        if (this.currentItem == 0 && pois_mediasImages != null && pois_mediasImages.size() > 0 && getCopyrighText(0) != null) {
            poi_image_srcname.setText(getCopyrighText(0));
            pager_number.setText("1/"+pois_mediasImages.size());
        }

    }

    private String getCopyrighText(int position) {
        String copyright = null;
        if (pois_mediasImages != null) {
            copyright = pois_mediasImages.get(position).getCopyright();
            if (copyright == null) {
                copyright = COPYRIGHT_DEFAULT;
            }
        }
        return copyright;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter before unbinding drawables releases the pages it still holds.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (viewPager != null) {
            VoyageApplication.getInstance().unbindDrawables(viewPager);
        }
        if (pois_mediasImages != null) {
            pois_mediasImages.clear();
        }

        pois_mediasImages = null;
        viewPager = null;

        super.onDestroy();
    }
}
