/*
 * Binds one element to a home-screen list row. The constructor looks up the row's views once and
 * registers the holder as the row's click listener. bindItemWithPoi fills those views each time
 * the adapter reuses the row. The bound element is kept in currentPoi, which getInfosFromTags
 * reads, so that helper depends on an earlier bind. Binding sets the name and its style, the star
 * icon, the photo, an icon from the first transport type, and a walking-time or distance label,
 * and it hides the info line.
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

public class HomeParcoursViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView poi_name = null;
    private TextView poi_distance = null;
    private TextView poi_infos = null;
    private ImageView poi_category = null;
    private ImageView poi_stars = null;
    private Context context = null;

    /**
     * Element shown by this row. Each bind replaces it, and a null bind clears it but leaves the
     * views showing the previous element.
     */
    private MTA2Element currentPoi = null;

    //Projet EXTRAS
    private static final String POI_EXTRA = "poi_id";

    /**
     * Finds each child view by id once so that binding does not search the hierarchy again. ctx is
     * kept for text styles and image loading.
     */
    public HomeParcoursViewHolder(final View itemView, Context ctx) {
        super(itemView);
        this.context = ctx;
        poi_name = (TextView) itemView.findViewById(R.id.poi_name);
        poi_infos = (TextView) itemView.findViewById(R.id.poi_infos);
        poi_distance = (TextView) itemView.findViewById(R.id.poi_distance);
        poi_category = (ImageView) itemView.findViewById(R.id.poi_category);
        poi_stars = (ImageView) itemView.findViewById(R.id.poi_stars);
        poi_image = (ImageView) itemView.findViewById(R.id.item_image);
        // Taps anywhere on the row reach this holder's onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    //region PRIVATE METHODS

    private String getInfosFromTags () {
        // Joins the tags' string forms with a spaced bullet between them. For example, tags A and
        // B give "A • B", and an empty list gives "". The for-each needs currentPoi and its tag
        // list to be non-null.
        String res = "";
        for (MTA2TagType currentTag : currentPoi.getTags()) {
            // The separator goes before every tag except the first.
            if (res.length() > 0)
                res += " " + "\u2022" + " ";
            res += currentTag.toString();
        }
        return res;
    }

    /**
     * Measures from the application's last known location to the coordinate. It returns "" when no
     * location is known or the computed distance is not positive.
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
        // Stored before the null check, so a null element leaves the row's views unchanged.
        this.currentPoi = element;
        if (currentPoi != null)
        {
            poi_name.setText(currentPoi.getDisplay());
            // Row 0 gets its own text style. Both branches set a style because a recycled row may
            // still carry the other one.
            if (position == 0) {
                poi_name.setTextAppearance(this.context, R.style.TextStyle3);
            } else {
                poi_name.setTextAppearance(this.context, R.style.TextStyle7);
            }

            // A positive count whose lookup gives a resource id above 0 shows the icon. A count of
            // 0 or less hides it.
            if (currentPoi.getNbStars() > 0) {
                if (Utils.getHomeStarsFromNumber(this.context, currentPoi.getNbStars()) > 0) {
                    poi_stars.setImageResource(Utils.getHomeStarsFromNumber(this.context, currentPoi.getNbStars()));
                    poi_stars.setVisibility(View.VISIBLE);
                }
            } else {
                poi_stars.setVisibility(View.GONE);
            }

            // Hidden first so that a recycled row loses its old icon unless this element has a
            // transport type.
            poi_category.setVisibility(View.GONE);
            // Glide crops the image to fill the view, shows a fixed color while loading and
            // cross-fades the result in. Loading into the view also replaces that view's earlier
            // request.
            if (poi_image != null)
                Glide.with(context).load(currentPoi.getImageURL()).centerCrop().placeholder(new ColorDrawable(Color.parseColor("#19000000"))).crossFade().into(poi_image);
            if (currentPoi.getTransportTypes() != null && currentPoi.getTransportTypes().size() > 0) {
                // Only the first transport type chooses the icon.
                poi_category.setImageResource(currentPoi.getTransportTypes().get(0).getDrawableFromTypeForHome());
                poi_category.setVisibility(View.VISIBLE);
            }

            // Hidden first, so a row with neither drops an earlier value. Walking duration is
            // written first. When a distance from the user exists, the block below overwrites it,
            // so distance takes precedence.
            poi_distance.setVisibility(View.GONE);
            if (currentPoi.getDurationTimes() != null) {
                // The walking value is passed unchanged to the duration formatter.
                int duration = currentPoi.getDurationTimes().getByFoot();
                poi_distance.setText(Utils.getTimeStringFromDuration(duration));
                poi_distance.setVisibility(View.VISIBLE);
            }

            if (currentPoi.getDistanceFromUser() != null) {
                // The user distance is multiplied by 1000 before formatting, so 1.2 becomes 1200
                // for the meter formatter.
                poi_distance.setText(String.format(this.context.getString(R.string.distance_to),
                        Utils.getDistanceFromMeters(currentPoi.getDistanceFromUser() * 1000)));
                poi_distance.setVisibility(View.VISIBLE);
            }

            // The info line is hidden on every non-null bind.
            poi_infos.setVisibility(View.GONE);
        }
    }
    //endregion
}
