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
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2Destination;
import com.brasano.voyage.models.MTA2ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adaptateur de View pager pour les images pour la datasheet destination
 */

public class DestinationImageViewPagerAdapter extends PagerAdapter {
    /**
     * Copies the list, so later changes to the caller's list do not change the pages.
     */
    private ArrayList<MTA2ImageInfo> data;

    Context context;
    FragmentManager fm;

    int width_screen = -1;
    int height_cover = -1;

    public final static String PARAM_CURRENT_IMAGE_ID = "index";
    public final static String PARAM_MEDIAS = "medias";

    private MTA2Destination currentDestination = null;

    public interface FullViewPagerChoosedListener {
        public void onFullViewPagerLaunched();
    }

    // constructeur
    public DestinationImageViewPagerAdapter(Activity ctx, List<MTA2ImageInfo> _data, FragmentManager fragmentManager, MTA2Destination currentDestination)
    {
        data = new ArrayList<>(_data);
        this.context = ctx;
        this.fm = fragmentManager;
        // Full screen width in pixels, used as the target width for each image load.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width_screen = displaymetrics.widthPixels;

        height_cover = (int)ctx.getResources().getDimension(R.dimen.datasheet_image_pager_height);

        this.currentDestination = currentDestination;
    }

    @Override
    public int getCount()
    {
        return this.data.size();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        this.context = null;
        this.data = null;
        this.context = null;
        this.fm = null;
    }

    /**
     * Each page is a new full-size ImageView added to the container. The same view is returned as
     * the page key, which isViewFromObject compares by identity.
     */
    @Override
    public View instantiateItem(ViewGroup container, final int position)
    {
        // la View qui sera affichée par le ViewPager
        ImageView img = new ImageView(container.getContext());

        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // With a null URL no request is made and the page stays empty. DiskCacheStrategy.SOURCE
        // keeps the original download in the disk cache rather than the resized result.
        if (data.get(position).getUrl() != null) {
            Glide.with(this.context).load(data.get(position).getUrl()).override(width_screen, height_cover).placeholder(R.drawable.photo_default_rectangle).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
        }

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stats event is sent before the full-screen activity starts.
                managePhotosStats();

                Intent fullscreenIntent = new Intent(context, MediasFullScreenActivity.class);

                //Send extras for FullscreenActivity; the medias are the adapter's own list, not a copy.
                fullscreenIntent.putParcelableArrayListExtra(PARAM_MEDIAS, data);

                fullscreenIntent.putExtra(PARAM_CURRENT_IMAGE_ID, position);//send the position of the clicked image

                context.startActivity(fullscreenIntent);
            }
        });

        return img;
    }

    /**
     * Gère les stats de consultation des photos
     */
    private void managePhotosStats() {
        // currentDestination must be non-null here, or a tap throws.
        HashMap<String, String> labelDict = new HashMap<>();
        labelDict.put("vm_country", this.currentDestination.getCountryISO()); // pays destination
        labelDict.put("vm_dest_name", this.currentDestination.getName()); // nom destination
        labelDict.put("vm_dest_id", this.currentDestination.getID());// id destination

        StatsManager.getInstance().trackAction("destination.photo", labelDict);
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        //détruit la view en cours lors du défilement du ViewPager
        ((ViewPager)collection).removeView((ImageView)view);

        // Frees the page's drawables once it is out of the pager.
        VoyageApplication.getInstance().unbindDrawables((ImageView)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        //compare la View à afficher
        return view == ((ImageView)object);
    }

    @Override
    public void finishUpdate(View container) {
        // on n'a pas besoin de redéfinir cette méthode
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // on n'a pas besoin de redéfinir cette méthode
    }

    @Override
    public Parcelable saveState() {
        // on n'a pas besoin de redéfinir cette méthode
        return null;
    }

    @Override
    public void startUpdate(View container) {
        // on n'a pas besoin de redéfinir cette méthode
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged() rebuild every page instead of keeping the existing ones.
        return POSITION_NONE;
    }
}
