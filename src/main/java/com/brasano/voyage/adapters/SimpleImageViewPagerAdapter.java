/*
 * Pages through a set of images with one full-size ImageView per page, and opens
 * MediasFullScreenActivity on a tap with the whole image list and the tapped index. The
 * constructor copies the list and measures the screen width and cover height once; each page loads
 * its URL through Glide at that size. destroyItem detaches the page view and passes it to
 * unbindDrawables. getItemPosition makes the ViewPager rebuild every page whenever it is notified
 * of a change.
 */
package com.brasano.voyage.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.MediasFullScreenActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class SimpleImageViewPagerAdapter extends PagerAdapter {

    /**
     * Intent extra keys for the full screen media viewer
     */
    public static final String PARAM_MEDIAS = "medias";
    public static final String PARAM_CURRENT_IMAGE_ID = "index";

    private MTA2Destination currentDestination = null;

    Context context;

    private ArrayList<MTA2ImageInfo> data;

    FragmentManager fm;

    /**
     * full img viewpager listener
     */

    public interface FullViewPagerChoosedListener {
        void onFullViewPagerLaunched();
    }

    int width_screen = -1, height_cover = -1;

    public SimpleImageViewPagerAdapter(Activity ctx, final List<MTA2ImageInfo> _data, FragmentManager fragmentManager) {
        super();
        // Copied into an ArrayList so it can be put into the intent with
        // putParcelableArrayListExtra, and so that later changes to the caller's list leave the
        // pages unchanged.
        data = new ArrayList<>(_data);
        this.context = ctx;
        this.fm = fragmentManager;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        width_screen = displaymetrics.widthPixels;

        // Target size for Glide: pages are decoded at screen width by the datasheet pager height
        // instead of at the source size.
        height_cover = (int) ctx.getResources().getDimension(R.dimen.datasheet_image_pager_height);

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        context = null;
        data = null;
        context = null;
        fm = null;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {

        final ImageView img = new ImageView(container.getContext());
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A null URL leaves the page with no image loaded.
        if (data.get(position).getUrl() != null) {
            Glide.with(context).load(data.get(position).getUrl())
                    .placeholder(R.drawable.photo_default_rectangle)
                    .override(width_screen, height_cover)
                    .dontAnimate().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        }
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent fullscreenIntent = new Intent(SimpleImageViewPagerAdapter.this.context, MediasFullScreenActivity.class);
                fullscreenIntent.putParcelableArrayListExtra(PARAM_MEDIAS, data);
                // The page position is passed so the viewer opens on the tapped image.
                fullscreenIntent.putExtra(PARAM_CURRENT_IMAGE_ID, position);

                SimpleImageViewPagerAdapter.this.context.startActivity(fullscreenIntent);
            }
        });

        return img;
    }

    @Override
    public void destroyItem(final View collection, final int position, final Object view) {
        ((ViewPager) collection).removeView((ImageView) view);
        VoyageApplication.getInstance().unbindDrawables((ImageView) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged and
        // build them all again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so an identity check
        // is enough.
        return view == ((ImageView) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

}
