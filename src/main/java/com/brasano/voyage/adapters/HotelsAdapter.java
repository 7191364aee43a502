/*
 * Backs a ListView of hotels using the view-holder pattern. Each new row inflates hotels_item once
 * and caches its child views in a Holder stored as the row's tag. Recycled rows reuse the holder
 * and are refilled with the name, city, Glide-loaded image, rating bar, star image, review text
 * and price. ClickItem reads the adapter's list through getItem and opens the hotel datasheet
 * activity. It passes the hotel as JSON and the isFromDestination flag given to the constructor.
 */
package com.brasano.voyage.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetHotelActivity;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HotelsAdapter extends BaseAdapter {  

	/**
	 * The key under which the from-destination flag is put into the datasheet intent.
	 */
	private static final String DESTINATION_EXTRAS = "from_desti";

	/********** ADAPTER **********/  
	private List<MTA2Hotel> lPois 		= new ArrayList<MTA2Hotel>(); 
	private Activity ctx 		= null;
	private LayoutInflater inflater = null;

	int imageSize = -1;

	boolean isFromDestination = false;
	
	public HotelsAdapter(Activity context, List<MTA2Hotel> pois, boolean isFromDestination) {
		ctx 	= context;
		
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Converts 80 dp to pixels for the current density; for example, a density of 2.0 gives
		// 160.
		imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, ctx.getResources().getDisplayMetrics());

		
	    // The list is kept by reference and must not be null, because getCount calls size on it.
	    lPois = pois;
	    
	    this.isFromDestination = isFromDestination;
	}  
	
	@Override
	public int getCount() 
	{
	    return lPois.size();  
	}  
	

	@Override
	public MTA2Hotel getItem(int position) 
	{
	    return lPois.get(position);  
	}  
	
	
	@Override
	public long getItemId(int position) 
	{
	    return 0; 
	}  
	
	/* Create the click event */
	public ClickItem getNewClickItem (Context ctx)
	{
		return new ClickItem(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final MTA2Hotel poi = getItem(position);  
	    
		Holder h = null;
	    
		// A row is inflated only when there is no view to recycle. Otherwise the cached Holder is
		// read back from the tag set below.
		if (convertView == null) 
		{
	    	h = new Holder();
	    	
	    	convertView = inflater.inflate(R.layout.hotels_item, parent, false); 
	    	h.hotel_image = (ImageView) convertView.findViewById(R.id.hotel_image);
	    	h.hotel_stars = (ImageView) convertView.findViewById(R.id.hotel_stars);
	    	h.hotel_name  = (TextView) convertView.findViewById(R.id.hotel_name);
	    	h.hotel_localite  = (TextView) convertView.findViewById(R.id.hotel_localite);
	    	h.hotel_price	= (TextView) convertView.findViewById(R.id.hotel_price);
	    	h.hotel_review = (TextView) convertView.findViewById(R.id.hotel_review);
	    	
	    	h.hotel_stars.setTag(h);

	    	h.hotel_rating_bar = (RatingBar) convertView.findViewById(R.id.hotel_rating_bar);
	    	
	        convertView.setTag(h);  
	      
	    } else {
	    	 h = (Holder) convertView.getTag();  
	    }
	    
	    if (h != null && poi != null) 
	    {	    	
	    	h.hotel_name.setText(poi.getDisplay());
			// Auto-sizes between 16 and 20 in steps of 1.
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(h.hotel_name, 16, 20, 1, TypedValue.COMPLEX_UNIT_DIP);


	    	h.hotel_localite.setText(poi.getCity());
	    	// Clears the star image left from a recycled row before the new star count is applied.
	    	h.hotel_stars.setImageBitmap(null);
	    	// A null URL becomes an empty string, so a load is still issued into this ImageView
	    	// and replaces any request left from the recycled row.
	    	Glide.with(ctx).load(poi.getImageURL() != null ? poi.getImageURL() : "")
                    .asBitmap().placeholder(R.drawable.recherche_resultat_sans_photo)
                    .centerCrop()
                    .priority(Priority.LOW)
					.into(h.hotel_image);

	    	// -1 means no rating, so the bar is only set for a real average and emptied otherwise.
	    	if(poi.getAvgRating() != null && poi.getAvgRating() !=-1)
	    		h.hotel_rating_bar.setRating(Float.valueOf(String.valueOf(poi.getAvgRating())));
	    	else
	    		h.hotel_rating_bar.setRating(0);
		
	    	// A positive star count shows the star view. The resource is set only when the lookup
	    	// returns a positive id; otherwise the view stays empty after being cleared above.
	    	if(poi.getNbStars()  > 0) {
                h.hotel_stars.setVisibility(View.VISIBLE);
                if ((Utils.getHotelStarsFromNumber(ctx, poi.getNbStars()) > 0))
                    h.hotel_stars.setImageResource(Utils.getHotelStarsFromNumber(ctx, poi.getNbStars()));
            }else
                h.hotel_stars.setVisibility(View.GONE);

	    	
	    	// Formats with one decimal place and at least one integer digit. For example, an
	    	// average of 3.75 doubled gives "7.5", and 4.0 doubled gives "8.0".
	    	NumberFormat formatter = new DecimalFormat("#0.0");   

			if (poi.getAvgRating() != null && poi.getAvgRating() != -1)
			{	
				h.hotel_review.setText(Utils.getHotelNoteFromAverageRating(ctx, poi.getAvgRating()*2) + ", " + formatter.format(poi.getAvgRating()*2));
			}
			else
				h.hotel_review.setText("");
	    		    			
	    	// The price is shown only when it is positive. INVISIBLE keeps its space, so the row
	    	// layout does not shift between rows.
	    	if (poi.getRestaurantOrHotelMinPrice() != null && poi.getRestaurantOrHotelMinPrice() > 0)
	    	{	    		
	    		// Inserts the price, as a string, into the des_price format resource.
	    		String price_value= String.format(ctx.getString(R.string.des_price), String.valueOf(poi.getRestaurantOrHotelMinPrice()));
						
				h.hotel_price.setVisibility(View.VISIBLE);
				h.hotel_price.setText(price_value);	    		
	    		
	    	}else
	    	{
	    		h.hotel_price.setVisibility(View.INVISIBLE);
	    	}
	    		    		    	
	    }
	    return convertView;  
	      
	}  
	
		
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class Holder {
		
		public ImageView hotel_image = null;
		public ImageView hotel_stars = null;
		public RatingBar hotel_rating_bar = null;
		private TextView hotel_review = null;
		private TextView hotel_name	= null;
		private TextView hotel_localite	= null;
		private TextView hotel_price	= null;
		
	}
	
	/* Click listener opening the datasheet of the clicked hotel */
	public class ClickItem implements AdapterView.OnItemClickListener {
		
		/**
		 * This is the context passed to getNewClickItem, which is used to start the activity and
		 * may differ from the adapter's activity.
		 */
		Context ctx;
		
		ClickItem (Context ctx) {
			this.ctx = ctx;
		}
		
		@Override
		public void onItemClick(AdapterView<?> adapter, View v,	int position, long id) {
			
			// As a non-static inner class, this reads from the enclosing adapter's current list.
			final MTA2Hotel poi = getItem(position);
	    	
	    	Intent i = new Intent(ctx, DatasheetHotelActivity.class);
	    	
	    	// The whole hotel is serialized to JSON under the "poi_id" key.
	    	i.putExtra("poi_id", poi.toJSON());
	    	i.putExtra(DESTINATION_EXTRAS, isFromDestination);
	    		    	
	        ctx.startActivity(i);

		}
	}
}
