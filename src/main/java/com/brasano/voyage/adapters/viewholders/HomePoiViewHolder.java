/*
 * Binds one point of interest to a home-screen list row. The constructor caches the row's views
 * and registers the holder as the row's click listener. bindItemWithPoi fills the views from the
 * element and keeps it in currentPoi for getInfosFromTags. The name style depends on whether the
 * row is first, the category icon comes from the element's first tag, and the distance label
 * appears only when a distance from the user is known.
 */
package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

public class HomePoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView poi_name = null;
    private TextView poi_distance = null;
    private TextView poi_infos = null;
    private ImageView poi_category = null;
    private ImageView poi_stars = null;
    private Context context = null;

    /**
     * Element of the last bind. A null bind clears it and leaves the views as they were.
     */
    private MTA2Element currentPoi = null;

    //Projet EXTRAS
    private static final String POI_EXTRA = "poi_id";

    /**
     * Looks up each child view by id once. ctx is kept for styles and Glide.
     */
    public HomePoiViewHolder(final View itemView, Context ctx) {
        super(itemView);
        this.context = ctx;
        poi_name = (TextView) itemView.findViewById(R.id.poi_name);
        poi_infos = (TextView) itemView.findViewById(R.id.poi_infos);
        poi_distance = (TextView) itemView.findViewById(R.id.poi_distance);
        poi_category = (ImageView) itemView.findViewById(R.id.poi_category);
        poi_stars = (ImageView) itemView.findViewById(R.id.poi_stars);
        poi_image = (ImageView) itemView.findViewById(R.id.item_image);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    //region PRIVATE METHODS

    private String getInfosFromTags () {
        // Builds text such as "A • B" from the tags' string forms, with "" for no tags. It needs a
        // non-null element and a non-null tag list.
        String res = "";
        for (MTA2TagType currentTag : currentPoi.getTags()) {
            if (res.length() > 0)
                res += " " + "\u2022" + " ";
            res += currentTag.toString();
        }
        return res;
    }

    /**
     * Gives "" when there is no last location or the straight-line distance is 0 or less.
     * Otherwise it gives the meter formatter's text.
     */
    private String getDistanceFromCoordinates (MTA2Coordinate coordinate) {
        String distance = "";
        if (VoyageApplication.getInstance().getLastLocation() != null)
        {
            double d = Utils.calculationByDistance(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()), new LatLng(VoyageApplication.getInstance().getLastLocation().getLatitude(), VoyageApplication.getInstance().getLastLocation().getLongitude()));
            if (d > 0) {
                distance = Utils.getDistanceFromMeters(d);
            }
        }
        return distance;
    }
    //endregion

    //region BINDING WITHS MODELS
    public void bindItemWithPoi (MTA2Element element, int position) {
        // Set before the null check, so a null element changes no view.
        this.currentPoi = element;
        if (currentPoi != null)
        {
            poi_name.setText(currentPoi.getDisplay());
            // Both styles are applied explicitly because recycled rows keep whatever style they
            // had.
            if (position == 0) {
                poi_name.setTextAppearance(this.context, R.style.TextStyle3);
            } else {
                poi_name.setTextAppearance(this.context, R.style.TextStyle7);
            }

            // The icon shows only for a positive count that maps to a resource id above 0. A count
            // of 0 or less hides it.
            if (currentPoi.getNbStars() > 0) {
                if (Utils.getHomeStarsFromNumber(this.context, currentPoi.getNbStars()) > 0) {
                    poi_stars.setImageResource(Utils.getHomeStarsFromNumber(this.context, currentPoi.getNbStars()));
                    poi_stars.setVisibility(View.VISIBLE);
                }
            } else {
                poi_stars.setVisibility(View.GONE);
            }

            // Reset first so that a recycled row shows a category icon only when this element
            // qualifies.
            poi_category.setVisibility(View.GONE);
            // Glide ties the request to the view, so rebinding replaces the earlier load. A fixed
            // color fills the view until the image arrives.
            if (poi_image != null)
                Glide.with(context).load(currentPoi.getImageURL()).centerCrop().placeholder(new ColorDrawable(Color.parseColor("#19000000"))).crossFade().into(poi_image);
            // A primary tag must exist, and the icon is taken from the first tag in the list, not
            // from the primary tag itself.
            if (currentPoi.getPrimaryTag() != null && currentPoi.getTags() != null && currentPoi.getTags().size() > 0) {
                poi_category.setImageResource(MTA2TagType.getImageLogoForHomeValue(currentPoi.getTags().get(0)));
                poi_category.setVisibility(View.VISIBLE);
            }

            if (currentPoi.getDistanceFromUser() != null) {
                // Scaled by 1000 for the meter formatter, so 0.8 becomes 800, and then placed into
                // the distance_to format string.
                poi_distance.setText(String.format(this.context.getString(R.string.distance_to),
                        Utils.getDistanceFromMeters(currentPoi.getDistanceFromUser() * 1000)));
                poi_distance.setVisibility(View.VISIBLE);
            } else {
                // With no user distance the label is hidden, so no stale text from a recycled row
                // shows.
                poi_distance.setVisibility(View.GONE);
            }

            poi_infos.setVisibility(View.GONE);
        }
    }
    //endregion
}
