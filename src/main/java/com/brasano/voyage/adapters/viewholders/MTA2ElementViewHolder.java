/*
 * Binds a general element to a search-result row with a name, city, distance, stars, tag text,
 * photo and tag flag. bindSearchItemWithElement stores the element in currentElement, and both
 * private helpers work from what it sets. getInfosFromTags is called twice per bind: once for the
 * info text and once to decide whether the flag shows. Visibility is set on both sides of each
 * condition, so a recycled row's state is always overwritten.
 */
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
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

public class MTA2ElementViewHolder extends RecyclerView.ViewHolder{

    private ImageView image_flag_cat = null;
    private ImageView image_flag_cat_logo = null;
    private ImageView poi_image = null;
    private TextView poi_localite = null;
    private TextView poi_name = null;
    private TextView poi_distance = null;
    private TextView poi_infos = null;
    private ImageView poi_category = null;
    private ImageView poi_stars = null;
    private Context context = null;

    /**
     * Element of the last bind. getInfosFromTags reads it, so the helper needs a non-null bind
     * first.
     */
    private MTA2Element currentElement = null;

    //region - Construct
    int imageSize = -1;
    /**
     * Caches the child views by id and converts the fixed 80 dp photo size to pixels.
     */
    public MTA2ElementViewHolder(final View itemView, Context ctx)
    {
        super(itemView);
        this.context = ctx;
        poi_name = (TextView) itemView.findViewById(R.id.poi_name);
        poi_localite = (TextView) itemView.findViewById(R.id.poi_localite);
        poi_infos = (TextView) itemView.findViewById(R.id.poi_infos);
        poi_distance = (TextView) itemView.findViewById(R.id.poi_distance);
        poi_category = (ImageView) itemView.findViewById(R.id.poi_category);
        poi_stars = (ImageView) itemView.findViewById(R.id.poi_stars);
        poi_image = (ImageView) itemView.findViewById(R.id.poi_image);
        image_flag_cat = (ImageView) itemView.findViewById(R.id.imageFlag);
        image_flag_cat_logo = (ImageView) itemView.findViewById(R.id.imageTag);
        // Converted through the display density. For example, 80 dp at a density of 3.0 gives 240
        // px, which Glide uses as the target size.
        imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.context.getResources().getDisplayMetrics());
    }
    //endregion

    //region BINDING WITHS MODELS
    public void bindSearchItemWithElement (MTA2Element _element) {
        // Set before the null check. A null element leaves every view as it was.
        currentElement = _element;
        if (currentElement != null)
        {
            poi_name.setText(currentElement.getDisplay());
            // The name auto-sizes from 16 to 20 dp in 1 dp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(poi_name, 16, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

            poi_localite.setText(currentElement.getCity());

            // An empty or missing city removes the line with GONE rather than leaving a blank gap.
            if (currentElement.getCity() != null && currentElement.getCity().length() > 0) {
                poi_localite.setVisibility(View.VISIBLE);
            } else {
                poi_localite.setVisibility(View.GONE);
            }

            // The distance from the user takes precedence and is scaled by 1000 for the meter
            // formatter, so 2.5 becomes 2500. Without it, the coordinate branch writes "". With
            // neither, the text is cleared.
            if (currentElement.getDistanceFromUser() != null) {
                poi_distance.setText(String.format(this.context.getString(R.string.distance_to),
                        Utils.getDistanceFromMeters(currentElement.getDistanceFromUser() * 1000)));
            } else if (currentElement.getCoordinates() != null) {
                poi_distance.setText(getDistanceFromCoordinates(currentElement.getCoordinates()));
            } else {
                poi_distance.setText("");
            }

            // -1 means no star count. Otherwise the icon shows only when the lookup gives a
            // resource id above 0.
            if (currentElement.getNbStars() != -1) {
                if (Utils.getStarsFromNumber(this.context, currentElement.getNbStars()) > 0) {
                    poi_stars.setImageResource(Utils.getStarsFromNumber(this.context, currentElement.getNbStars()));
                    poi_stars.setVisibility(View.VISIBLE);
                } else {
                    poi_stars.setVisibility(View.GONE);
                }
            } else {
                poi_stars.setVisibility(View.GONE);
            }

            // The category icon is hidden for every bound element.
            poi_category.setVisibility(View.GONE);

            // The info line lists every tag, for example "A • B", or is empty when there are none.
            poi_infos.setText(getInfosFromTags());

            // The photo is loaded at imageSize on each side with the no-photo drawable as
            // placeholder. dontAnimate skips the transition, and the load runs at high priority.
            if (poi_image != null)
                Glide.with(context).load(currentElement.getImageURL()).override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).priority(Priority.HIGH).dontAnimate().into(poi_image);

            //Flag
            if (getInfosFromTags().length() > 0)
            {
                image_flag_cat.setVisibility(View.VISIBLE);
                // Non-empty tag text means at least one tag exists, so get(0) has an element. The
                // logo follows the first tag.
                image_flag_cat_logo.setImageResource(MTA2TagType.getImageLogoForValue(currentElement.getTags().get(0)));
                image_flag_cat_logo.setVisibility(View.VISIBLE);
            }
            else {
                image_flag_cat.setVisibility(View.GONE);
                image_flag_cat_logo.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region PRIVATE METHODS

    private String getInfosFromTags () {
        // Unlike the home holders, this helper checks for a null tag list and returns "" in that
        // case.
        String res = "";
        if (currentElement.getTags() != null) {
            for (MTA2TagType currentTag : currentElement.getTags()) {
                if (res.length() > 0)
                    res += " " + "\u2022" + " ";
                res += currentTag.toString();
            }
        }
        return res;
    }

    private String getDistanceFromCoordinates (MTA2Coordinate coordinate) {
        return "";
    }
    //endregion
}
