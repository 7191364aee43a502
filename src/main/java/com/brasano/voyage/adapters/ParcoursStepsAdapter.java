/*
 * Backs a ListView of route steps, drawing for each row a numbered flag, the step name, a
 * thumbnail loaded with Glide (or a no-photo image), and a star-rating image. getView follows the
 * view-holder pattern: a Holder is built and stored in the row's tag the first time a row is
 * inflated, then read back when the list recycles that row. ClickItem gives an item-click listener
 * that resolves the clicked position to its step.
 */
package com.brasano.voyage.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Step;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParcoursStepsAdapter  extends BaseAdapter {
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class Holder {
		public ImageView ivFlag = null;	
		public ImageView ivParcours = null;
		public ImageView ivParcours_placeholder = null;
		private ImageView ivStars = null;
		private TextView tv_parcours_name = null;
	}
	
	public class ClickItem implements  AdapterView.OnItemClickListener {
		Context ctx;
	
		ClickItem(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			MTA2Step step = getItem(position);
		}
	
	}
	
	private List<MTA2Step> lPois = new ArrayList<MTA2Step>();
	private Context ctx = null;
	private LayoutInflater inflater = null;
	/**
	 * 44dp converted to pixels for the current screen, e.g. 88 px at density 2.0; used as the
	 * square decode size for thumbnails.
	 */
	int imageSize=-1;
	public ParcoursStepsAdapter(Context ctx, List<MTA2Step>  pois ) {
		this.ctx = ctx;
		inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, this.ctx.getResources().getDisplayMetrics());

		// Kept by reference; getCount and getItem assume it is non-null.
		this.lPois =pois;
		
	}
	
	
	@Override
	public int getCount() {
		return this.lPois.size();
	}

	@Override
	public MTA2Step getItem(int position) {
		return this.lPois.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	public ClickItem getNewClickItem(Context ctx) {
		return new ClickItem(ctx);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
			
		MTA2Step poi = this.getItem(position);
		if (convertView == null) {
			h = new Holder();
			convertView = inflater.inflate(R.layout.parcours_step_item, parent, false);
			h.ivFlag = (ImageView) convertView.findViewById(R.id.parcours_step_flag);
			h.tv_parcours_name =  (TextView) convertView.findViewById(R.id.parcours_step_name) ;
			h.ivParcours =  (ImageView) convertView.findViewById(R.id.parcours_step_image) ;
			h.ivParcours_placeholder =  (ImageView) convertView.findViewById(R.id.parcours_step_image_placeholder) ;
			h.ivStars = (ImageView) convertView.findViewById(R.id.parcours_step_stars) ;

			// The star view's tag also points to the holder.
			h.ivStars.setTag(h);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		if (h!= null && poi != null) {
			h.tv_parcours_name.setText(poi.getName());
			//On met le flag
			if ( position == 0) {
				h.ivFlag.setImageResource(R.drawable.pic_liste_flag1);
			} else {
				// Builds a two-digit step number: position 3 gives "04", position 11 gives "12",
				// and the drawable named pic_liste_etape_ plus that number is looked up by name.
				String step = "";
				if( position < 9 ) {
					step += "0"+(position+1);
				} else {
					step +=""+(position+1);
				}
				
				// getIdentifier returns 0 when no drawable has that name.
				int flagId = this.ctx.getResources().getIdentifier( "pic_liste_etape_"+step, "drawable", this.ctx.getApplicationInfo().packageName);
				h.ivFlag.setImageResource(flagId);
			}
			//on met l'image si il y en a une , si il n'y en a pas , on doit mettre l'image de no pic
			if(poi.getImageURL() != null && poi.getImageURL().length() > 0) {
				// Both views are set in each branch because a recycled row may come from the other
				// case.
				h.ivParcours.setVisibility(View.VISIBLE);
				h.ivParcours_placeholder.setVisibility(View.GONE);
				// Final copy so the anonymous Glide target can reach the holder.
				final Holder holder=h;
				// The bitmap is decoded at imageSize x imageSize and set by hand in
				// onResourceReady; the target is tied to the view, so a new load for a recycled
				// row cancels the earlier one and shows the placeholder meanwhile.
				Glide.with(this.ctx).load(poi.getImageURL()).asBitmap().override(imageSize,imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).centerCrop().into(new BitmapImageViewTarget(holder.ivParcours) {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
							holder.ivParcours.setImageBitmap(resource);
						}
					});
			}
			else {
				h.ivParcours_placeholder.setVisibility(View.VISIBLE);
				h.ivParcours_placeholder.setImageResource(R.drawable.recherche_resultat_sans_photo);
				h.ivParcours.setVisibility(View.GONE);
			}
			// -1 means no rating; otherwise Utils maps the count to a drawable id, and a result of
			// 0 or less hides the stars.
			if(poi.getNbStars() != -1) {
				if( Utils.getStarsFromNumber(this.ctx, poi.getNbStars()) >0) {
					h.ivStars.setImageResource(Utils.getStarsFromNumber(this.ctx, poi.getNbStars()));
					h.ivStars.setVisibility(View.VISIBLE);
				} else {
					h.ivStars.setVisibility(View.GONE);
				}
			} else {
				h.ivStars.setVisibility(View.GONE);
			}
		} 
		// The same row view is returned whether new or recycled, now filled for this position.
		return convertView;
	}
	
	
}
