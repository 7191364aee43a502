/*
 * Pages through a list of images full-screen, each page a TouchImageView filled by Glide at the
 * screen's pixel size. instantiateItem creates and attaches a page and destroyItem clears and
 * detaches it. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 * No pager state is saved or restored.
 */
package com.brasano.voyage.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brasano.voyage.models.MTA2ImageInfo;
import com.brasano.voyage.utils.ui.TouchImageView;

import java.util.List;

public class PoiImageViewFullZoomableViewPagerAdapter extends PagerAdapter {
	
	public interface ViewPagerAdapterInterface {
		/**
		 * Called  when slide show image clicked
		 */
		public void onSlideShowImageClicked(int id);
	}
	// Store the reference to delegate
	private ViewPagerAdapterInterface delegate;

	/**
	 * Held by reference; getCount treats null as no pages.
	 */
	private List<MTA2ImageInfo> data;
	private Context context;
	/**
	 * Screen width and full screen height in pixels, read once in the constructor and passed to
	 * Glide as the target size so bitmaps are decoded near display size.
	 */
	private final int width_screen;
	private final int height_cover;
	
	@Override
	public int getCount() {
		return (data != null) ? data.size() : 0;
	}
	
	public PoiImageViewFullZoomableViewPagerAdapter(Activity ctx, List<MTA2ImageInfo> _data, ViewPagerAdapterInterface delegate ) {
		this.data = _data;
		this.delegate = delegate;
		
		context = ctx;
		final DisplayMetrics displaymetrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width_screen = displaymetrics.widthPixels;

		height_cover = displaymetrics.heightPixels;
		
	}
	
	@Override
	public View instantiateItem(ViewGroup container, final int position) {

		TouchImageView img = new TouchImageView(container.getContext());
		
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// A null URL leaves the page attached but empty.
		if(data.get(position).getUrl() != null) {
			Glide.with(context).load(data.get(position).getUrl()).override(width_screen, height_cover).dontAnimate().into(img);
		}
				
		return img;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((TouchImageView) view).setImageBitmap(null);
		((ViewPager) collection).removeView((TouchImageView) view);
	}

	@Override
	public int getItemPosition(Object object) {
		// Tells the pager no page keeps its position, forcing all pages to be recreated on a data
		// change.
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
		// Returning null means pages are rebuilt from data after a configuration change rather
		// than restored.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		data = null;
		context = null;
		delegate = null;
	}
}
