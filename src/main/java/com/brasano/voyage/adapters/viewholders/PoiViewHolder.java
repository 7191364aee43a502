package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2PoiLight;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

/** PoiViewHolder
 *
 * This class is used to manage a cell displaying a POI.
 */

public class PoiViewHolder extends RecyclerView.ViewHolder {


    /**
     * A constant for a Bundle extra.
     **/
    private static final String POI_EXTRA = "poi_id";
    /**
     * View inside the cell to display the POI picture main category flag.
     **/
    private ImageView                   image_flag_cat      = null;
    /**
     * View inside the cell to display the POI index category flag.
     **/
    private ImageView                   image_flag_cat_logo = null;
    /**
     * View inside the cell to display the POI picture.
     **/
    private ImageView poi_image = null;
    /**
     * View inside the cell to display the POI name.
     **/
    private TextView  poi_name  = null;
    /**
     * View inside the cell to display the POI city.
     **/
    private TextView  poi_localite = null;
    /**
     * View inside the cell to display the POI distance (from user current position).
     **/
    private TextView  poi_distance = null;
    /**
     * View inside the cell to display the POI infos.
     **/
    private TextView  poi_infos = null;
    /**
     * View inside the cell to display the POI category (Hotel, Restaurant, Parcours...).
     **/
    private ImageView poi_category = null;
    /**
     * View inside the cell to display the Hotel stars.
     **/
    private ImageView poi_stars = null;
    /**
     * Context object.
     **/
    private Context                     context             = null;
    /**
     * The current POI instance.
     **/
    private MTA2PoiLight currentPoi = null;

    /**
     * Hold the size of a thumbnail.
     **/
    int imageSize = -1;

    /**
     * Constructor.
     *
     * @param itemView The view that contains the graphical information inside the cell.
     * @param _ctx The context object.
     */
    public PoiViewHolder(View itemView, Context _ctx) {

        super(itemView);
        
        context = _ctx;

        poi_name = (TextView) itemView.findViewById(R.id.poi_name);
        poi_localite = (TextView) itemView.findViewById(R.id.poi_localite);
        poi_infos = (TextView) itemView.findViewById(R.id.poi_infos);
        poi_distance = (TextView) itemView.findViewById(R.id.poi_distance);
        poi_category = (ImageView) itemView.findViewById(R.id.poi_category);
        poi_stars = (ImageView) itemView.findViewById(R.id.poi_stars);
        poi_image = (ImageView) itemView.findViewById(R.id.poi_image);
        image_flag_cat=(ImageView)itemView.findViewById(R.id.imageFlag);
        image_flag_cat_logo=(ImageView)itemView.findViewById(R.id.imageTag);

        // 80 dp converted to pixels and truncated to int. At density 2.0 this gives 160 px. Used
        // as a square thumbnail size.
        imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
    }

    /**
     * Bind Poi to current cell item.
     **/
    public void bindSearchItemWithPoi(MTA2PoiLight _poi) {

        // Stored before the null check. A null POI leaves the views showing the previous binding.
        this.currentPoi = _poi;

        if (this.currentPoi != null) {

            this.poi_name.setText(currentPoi.getName());
            // The name shrinks from 20 dp down to 16 dp, in 1 dp steps, to fit.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(poi_name,16,20,1,TypedValue.COMPLEX_UNIT_DIP);

            this.poi_localite.setText(currentPoi.getCity());

            // Distance, shown when the POI has coordinates
            if (this.currentPoi.getCoordinates() != null) {

                poi_distance.setText(
				Utils.getDistanceFromMeters(this.currentPoi.getDistance()));
            } else {

                poi_distance.setText("");
            }

            // Stars
            if (this.currentPoi.getStars() != -1){

                if (Utils.getStarsFromNumber(context, currentPoi.getStars())>0){

                    this.poi_stars.setImageResource(Utils.getStarsFromNumber(context, currentPoi.getStars()));
                    this.poi_stars.setVisibility(View.VISIBLE);
                } else {

                    this.poi_stars.setVisibility(View.GONE);                    
                }
            } else{

                this.poi_stars.setVisibility(View.GONE);            	
            }
            
            // POI cells never show the category icon.
            poi_category.setVisibility(View.GONE);
            poi_infos.setText(getInfosFromTags());

            if (this.poi_image != null) {

                // A request is made even when the URL is null. HIGH priority lets these thumbnails
                // load ahead of normal-priority requests.
                Glide.with(context).load(this.currentPoi.getImageURL())
                .override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).priority(Priority.HIGH).dontAnimate().into(this.poi_image);
            }

            // Index category flag
            if (getInfosFromTags().length()>0){
    		
                image_flag_cat.setVisibility(View.VISIBLE);
                image_flag_cat_logo.setImageResource(MTA2TagType.getImageLogoForValue(this.currentPoi.getTags().get(0)));
                image_flag_cat_logo.setVisibility(View.VISIBLE);
            } else {
                //HIDE flag as well
                image_flag_cat.setVisibility(View.GONE);
                image_flag_cat_logo.setVisibility(View.GONE);
            }            
        }
    }

    /**
     * Load infos from POI
     **/
    private String getInfosFromTags() {
    	
        // Joins the tag labels with " • ": tags A and B give "A • B", and no tags give "".
        // currentPoi and its getTags() must not be null, so this is only called after a bind.
        String tagsString = "";

        for (MTA2TagType t : this.currentPoi.getTags()) {
        	
            if (tagsString.length() > 0) {
            	
            	tagsString += " \u2022 ";
            }

            tagsString += t.toString();
        }

        return tagsString;
    }
}
