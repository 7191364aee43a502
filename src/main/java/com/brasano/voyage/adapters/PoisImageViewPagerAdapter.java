/*
 * Shows a place's photos as a paged carousel, each page an ImageView loaded by Glide at screen
 * width by a fixed pager height and center-cropped. Tapping a page records a place.photo stats
 * event with the place's country, city, name and id, then opens MediasFullScreenActivity with the
 * whole image list and the tapped index. The image list is copied in the constructor, so later
 * changes to the caller's list do not show here. Pages are detached and their drawables unbound in
 * destroyItem.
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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.MediasFullScreenActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2ImageInfo;
import com.brasano.voyage.models.MTA2Poi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoisImageViewPagerAdapter extends PagerAdapter
{
    public interface FullViewPagerChoosedListener {
        public void onFullViewPagerLaunched();
    }
    /**
     * An ArrayList because putParcelableArrayListExtra requires one when the list is handed to the
     * full-screen activity.
     */
    private ArrayList<MTA2ImageInfo> data;
    Context context;
    FragmentManager fm;
    MTA2Poi currentPoi;

    /**
     * Intent extra keys for the image list and the index of the tapped image.
     */
    public static final String PARAM_MEDIAS = "medias";
    public static final String PARAM_CURRENT_IMAGE_ID ="index";
    int width_screen = -1;
    int height_cover = -1;

    public PoisImageViewPagerAdapter(Activity ctx, List<MTA2ImageInfo> _data, FragmentManager fragmentManager, MTA2Poi currentPoi)
    {
        this.data = new ArrayList<MTA2ImageInfo>(_data);
        this.context =ctx;
        this.fm = fragmentManager;
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        this.width_screen = displaymetrics.widthPixels;

        // The height comes from a dimension resource, so images are decoded at the pager's height
        // rather than the screen's.
        this.height_cover = (int)ctx.getResources().getDimension(R.dimen.datasheet_image_pager_height);
        this.currentPoi = currentPoi;
    }




    @Override
    public int getCount()
    {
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
    public View instantiateItem(ViewGroup container, final int position) {

        ImageView img = new ImageView(container.getContext());

        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(data.get(position).getUrl() != null) {
            // HIGH priority and a disk-cached source; the placeholder shows until the download
            // completes.
            Glide.with(this.context).load(data.get(position).getUrl()).placeholder(R.drawable.photo_default_rectangle).override(width_screen, height_cover).priority(Priority.HIGH).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        }

        // Fills the page and crops overflow, since the decoded size need not match the page's
        // aspect ratio.
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                managePhotosStats();
                Intent fullscreenIntent = new Intent(context, MediasFullScreenActivity.class);
                fullscreenIntent.putParcelableArrayListExtra (PoisImageViewPagerAdapter.PARAM_MEDIAS, data);
                // position is the method's final parameter captured by the listener, so each page
                // sends its own index.
                fullscreenIntent.putExtra(PoisImageViewPagerAdapter.PARAM_CURRENT_IMAGE_ID, position);

                context.startActivity(fullscreenIntent) ;
            }
        });


        return img;

    }

    /**
     * Needs a non-null currentPoi with a non-null location; otherwise the tap throws before the
     * activity starts.
     */
    private void managePhotosStats() {
        HashMap<String, String> labelDict = new HashMap<>();

        labelDict.put("vm_country",this.currentPoi.getLocation().getCountryISO());
        labelDict.put("vm_city",this.currentPoi.getLocation().getCity());
        labelDict.put("vm_place_name",this.currentPoi.getName());
        labelDict.put("vm_place_id",this.currentPoi.getID());

        StatsManager.getInstance().trackAction("place.photo", labelDict);

    }

    @Override
    public void destroyItem(View collection, int position, Object view) {

        ((ViewPager) collection).removeView((ImageView) view);

        // Called after the view leaves the pager so its images are released.
        VoyageApplication.getInstance().unbindDrawables((ImageView) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged.
        return POSITION_NONE;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageView) object);
    }
    @Override

    public void finishUpdate(View container) {

    }
    @Override
    public void restoreState(Parcelable state, ClassLoader classLoader) {
    }
    @Override

    public Parcelable saveState() {

        return null;

    }
    @Override
    public void startUpdate(View container) {

    }



}
