package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

/** ParcoursViewHolder
 *
 * This class is used to manage a cell displaying a parcours.
 *
 */
public class ParcoursViewHolder extends RecyclerView.ViewHolder {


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
     * View inside the cell to display the POI category (transport type).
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
     * The current Path instance.
     **/
    private MTA2PathLight  currentPath = null;
    /**
     * The current Element instance.
     **/
    private MTA2Element  currentElement = null;
    
    /** Hold the size of a thumbnail. **/
    int imageSize = -1;

    /**
     * Constructor.
     *
     * @param itemView The view that contains the graphical information inside the cell.
     * @param _ctx The context object.
     */
    public ParcoursViewHolder(View itemView, Context _ctx) {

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

        // 80 dp converted to pixels for the display density and truncated to int. At density 2.0
        // this gives 160 px, and at 1.5 it gives 120 px. Glide uses it as both width and height of
        // the thumbnail.
        imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
    }

    /**
     * Bind Path to current cell item.
     **/
    public void bindSearchItemWithPath(MTA2PathLight _poi) {

        // Stored before the null check. A null path clears the reference, but the views keep
        // whatever the previous binding put in them.
        this.currentPath = _poi;

        if (this.currentPath != null) {

            this.poi_name.setText(currentPath.getTitle());
            // The title shrinks from 20 dp down to 16 dp, in 1 dp steps, to fit the view.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(poi_name,16,20,1,TypedValue.COMPLEX_UNIT_DIP);

            poi_localite.setVisibility(View.GONE);

            // Distance from coordinates
            if (this.currentPath.getCoordinates() != null) {

                poi_distance.setText(getDistanceFromCoordinates(this.currentPath.getCoordinates()));
            } else {

                poi_distance.setText("");
            }

            // Stars
            if (this.currentPath.getStars() != -1){

                // A result of 0 or below means there is no drawable for this count, so the stars
                // view is hidden.
                if (Utils.getStarsFromNumber(context, currentPath.getStars())>0){

                    this.poi_stars.setImageResource(Utils.getStarsFromNumber(context, currentPath.getStars()));
                    this.poi_stars.setVisibility(View.VISIBLE);
                } else {

                    this.poi_stars.setVisibility(View.GONE);                    
                }
            } else{

                this.poi_stars.setVisibility(View.GONE);            	
            }
            
            poi_category.setImageResource(getImageFromCategory());
            poi_infos.setText(getInfosFromTags());

            if (this.poi_image != null) {

                // Without a URL the placeholder is set directly and no Glide request is started.
                if (this.currentPath.getImageURL() != null) {

                    // The image is decoded at imageSize square. The placeholder shows until
                    // loading ends, and dontAnimate skips the fade onto the cell.
                    Glide.with(context).load(this.currentPath.getImageURL())
                    .override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).dontAnimate().into(this.poi_image);
                } else {

                    this.poi_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
                }
            }

            // Index category flag
            if (getInfosFromTags().length()>0) {
            	
                image_flag_cat.setVisibility(View.VISIBLE);
                image_flag_cat_logo.setImageResource(MTA2TagType.getImageLogoForValue(this.currentPath.getTags().get(0)));
                image_flag_cat_logo.setVisibility(View.VISIBLE);
            } else {
                //HIDE flag as well
                image_flag_cat.setVisibility(View.GONE);
                image_flag_cat_logo.setVisibility(View.GONE);
            }            
        }
    }

    /**
     * Bind Element to current cell item.
     **/
    public void bindSearchItemWithElement(MTA2Element _element) {

        this.currentElement = _element;
        this.currentPath = null;

        if (this.currentElement != null) {

            this.poi_name.setText(currentElement.getDisplay());
            this.poi_localite.setText(currentElement.getCity());

            // getCity() must not return null here.
            if (currentElement.getCity().length()<1){
            	
                poi_localite.setVisibility(View.GONE);
            } else {

                poi_localite.setVisibility(View.VISIBLE);
            }

            // Distance from user, or from coordinates
            if (this.currentElement.getDistanceFromUser() != null) {

                // getDistanceFromUser() is multiplied by 1000 before getDistanceFromMeters, so 1.5
                // becomes 1500 m. A user distance takes priority over coordinates.
                this.poi_distance.setText(String.format(context.getString(R.string.distance_to), Utils.getDistanceFromMeters(this.currentElement.getDistanceFromUser().doubleValue()*1000)));
            } else if (this.currentElement.getCoordinates() != null) {

                poi_distance.setText(
				getDistanceFromCoordinates(this.currentElement.getCoordinates()));
            } else {

                poi_distance.setText("");
            }

            // Stars
            if (this.currentElement.getNbStars() != -1){

            	if(Utils.getStarsFromNumber(context, currentElement.getNbStars())>0){
                    this.poi_stars.setImageResource(Utils.getStarsFromNumber(context, currentElement.getNbStars()));

                    this.poi_stars.setVisibility(View.VISIBLE);
                }
                else{
                    this.poi_stars.setVisibility(View.GONE);                    
                }
            }
            else{
                this.poi_stars.setVisibility(View.GONE);                    
            }
            
            poi_category.setImageResource(getImageFromCategory());
            poi_infos.setText(getInfosFromTags());

            if (this.poi_image != null) {

            	if (this.currentElement.getImageURL() != null){
                    Glide.with(context).load(this.currentElement.getImageURL())
                    .override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).dontAnimate().into(this.poi_image);
                }
                else{
                    this.poi_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
                }
            }

            // Index category flag
            if (getInfosFromTags().length()>0){
            	
                image_flag_cat.setVisibility(View.VISIBLE);
                image_flag_cat_logo.setImageResource(MTA2TagType.getImageLogoForValue(this.currentElement.getTags().get(0)));
                image_flag_cat_logo.setVisibility(View.VISIBLE);
            } else {
            	
                //HIDE flag as well
                image_flag_cat.setVisibility(View.GONE);
                image_flag_cat_logo.setVisibility(View.GONE);
            }            
        }
    }

    /**
     * Load image from Item category
     **/
    private int getImageFromCategory() {

    	// Stays -1 when nothing is bound or there is no transport type. Only the first transport
    	// type is used.
    	int result = -1;
    	
    	// An element bind clears the path, so the item bound last decides.
    	if (this.currentPath != null) {
    		
    		if (this.currentPath.getTransportTypes() != null && this.currentPath.getTransportTypes().size() > 0){
    			
                result = this.currentPath.getTransportTypes().get(0).getDrawableFromType();
            }
    	} else if (this.currentElement != null) {
    		
    		if (this.currentElement.getTransportTypes() != null && this.currentElement.getTransportTypes().size() > 0){
    			
                result = this.currentElement.getTransportTypes().get(0).getDrawableFromType();
    		}
    	}

    	return result;
    }

    /**
     * Load infos from POI
     **/
    private String getInfosFromTags() {

    	// Joins the tag labels with " • ". For example, tags A and B give "A • B", and no tags
    	// give an empty string. getTags() must not return null. The same path-before-element order
    	// as getImageFromCategory applies.
    	String tagsString = "";
    	
    	if (this.currentPath != null) {

            for (MTA2TagType t : this.currentPath.getTags()) {
            	
                if (tagsString.length() > 0) {
                    
                	tagsString += " \u2022 ";
                }

                tagsString += t.toString();
            }
    	} else if (this.currentElement != null) {

            for (MTA2TagType t : this.currentElement.getTags()) {
            	
                if (tagsString.length() > 0) {
                    
                	tagsString += " \u2022 ";
                }

                tagsString += t.toString();
            }
    	}
    	
        return tagsString;
    }

    private String getDistanceFromCoordinates(MTA2Coordinate currentCoordinate){

        return "";
    }
}
