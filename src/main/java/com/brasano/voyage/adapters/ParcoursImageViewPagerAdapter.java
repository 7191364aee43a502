/*
 * Pages through a path's images, creating one full-size ImageView per page in instantiateItem.
 * Each image is loaded with Glide at the screen width and the cover height. Tapping a page first
 * records a stats event with the path's country, city, title and id. It then opens the full-screen
 * media activity with the whole image list and the tapped index. destroyItem removes the page and
 * unbinds its drawables. Because getItemPosition returns POSITION_NONE, every page is rebuilt on
 * notifyDataSetChanged.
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
import com.brasano.voyage.managers.StatsManager;
import com.brasano.voyage.models.MTA2ImageInfo;
import com.brasano.voyage.models.MTA2Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParcoursImageViewPagerAdapter extends PagerAdapter {

	/**
	 * Intent extra keys for the image list and the starting index of the full-screen activity.
	 */
	public static final String PARAM_MEDIAS = "medias";
	public static final String PARAM_CURRENT_IMAGE_ID = "index";

	int width_screen = -1;

	int height_cover = -1;

	private ArrayList<MTA2ImageInfo> data;
	
	Context context;
	FragmentManager fm;
	MTA2Path currentPath;
			
	public ParcoursImageViewPagerAdapter(Activity ctx, List<MTA2ImageInfo> _data, FragmentManager fragmentManager, MTA2Path currentPath) {
		// Copies the caller's list, so later changes by the caller do not affect the pager. The
		// copy is also the ArrayList that putParcelableArrayListExtra needs.
		this.data = new ArrayList<MTA2ImageInfo>(_data);
		
		this.context = ctx;
		fm = fragmentManager;


		DisplayMetrics displaymetrics = new DisplayMetrics();
        // The display width in pixels is the target width for each Glide load.
        ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		this.width_screen = displaymetrics.widthPixels;


		// getDimension returns pixels as a float, and the cast drops the fraction.
		this.height_cover = (int) ctx.getResources().getDimension(R.dimen.datasheet_image_pager_height);
		
		this.currentPath = currentPath;
	}



	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		this.context = null;
		this.data = null;
		this.context = null;
		this.fm = null;
	}


	@Override
	public View instantiateItem(ViewGroup container, final int position) 
	{
		ImageView  img = new ImageView(container.getContext());

		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// A null URL skips the load, so that page stays without an image or placeholder.
		if (data.get(position).getUrl() != null)
		{
			// Resizes to screen width by cover height and shows the image without a fade. SOURCE
			// caches the original download on disk.
			Glide.with(context)
					.load(data.get(position).getUrl())
					.override(width_screen, height_cover)
					.placeholder(R.drawable.photo_default_rectangle)
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(img);
		}

		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The stats event is recorded before the full-screen activity starts.
				managePhotosStats();

				Intent fullscreenIntent = new Intent(context, MediasFullScreenActivity.class);

				fullscreenIntent.putParcelableArrayListExtra(PARAM_MEDIAS, data);
				// position is final, so the listener captures it and the activity opens on the
				// tapped image.
				fullscreenIntent.putExtra(PARAM_CURRENT_IMAGE_ID, position);

				context.startActivity(fullscreenIntent);
			}
		});
		
		return img;
	}
	
	
	private void managePhotosStats ()
	{			
		HashMap<String, String> labelDict = new HashMap<String, String>();

		//country, city, name, id
		labelDict.put("vm_country", currentPath.getLocation().getCountryISO());
		// currentPath and its location must be non-null here, or the tap throws before the
		// activity opens.
		labelDict.put("vm_city", currentPath.getLocation().getCity());
		labelDict.put("vm_parcours_name", currentPath.getTitle());
		labelDict.put("vm_parcours_id", currentPath.getID());
		
		// All four labels are sent together under the "parcours.photo" action.
		StatsManager.getInstance().trackAction("parcours.photo", labelDict);
	}

	@Override
	public void destroyItem(View container, int position, Object object) 
	{	
		((ViewPager) container).removeView((ImageView) object);
		// The page is removed from the pager first and then handed to the application's
		// unbindDrawables.
		VoyageApplication.getInstance().unbindDrawables((ImageView) object);
	}

	@Override
	public void finishUpdate(View container) 
	{
		
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager destroy and recreate every page on each data
		// change.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object is the ImageView returned by instantiateItem, so identity comparison matches
		// a page to its view.
		return view == ((ImageView) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, so restoreState has nothing to apply.
		return null;
	}

	@Override
	public void startUpdate(View container) 
	{	
		
	}
	
	public interface FullViewPagerChoosedListener {
		public void onFullViewPagerLaunched();
	}
}
