/*
 * Binds a destination MTA2Element into a home card and opens DatasheetPoiActivity with its ID on
 * tap. bindItemWithPoi sets the name style by position, a star badge, a category icon from the
 * first tag and a Glide image. It also shows a distance from the element's own value, hidden on
 * the first card, and a count of paths plus points of interest. The helpers build tag text and
 * distance text from currentPoi and from the application's last known location. The click handler
 * reads currentPoi, so it needs a bind first.
 */
package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

public class HomeDestiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView poi_name = null;
    private TextView poi_distance = null;
    private TextView poi_infos = null;
    private ImageView poi_category = null;
    private ImageView poi_stars = null;

    private Context context = null;
    private MTA2Element currentPoi = null;

    private final static String POI_EXTRA = "poi_id";

    /**
     * Constructeur
     * @param convertView la vue
     * @param _context le contexte
     */
    public HomeDestiViewHolder(View convertView, Context _context) {
        super(convertView);
        context = _context;
        poi_name = convertView.findViewById(R.id.poi_name);
        poi_infos = convertView.findViewById(R.id.poi_infos);
        poi_distance = convertView.findViewById(R.id.poi_distance);
        poi_category = convertView.findViewById(R.id.poi_category);
        poi_stars = convertView.findViewById(R.id.poi_stars);
        poi_image = convertView.findViewById(R.id.item_image);
        convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(context, DatasheetPoiActivity.class);
        i.putExtra(POI_EXTRA, currentPoi.getID());
        context.startActivity(i);
    }

    /**
     * Joins the current element's tags with " • " between them but not before the first. Tags A
     * and B give "A • B", and no tags give an empty string.
     */
    private String getInfosFromTags() {
        String tags = "";
        for (MTA2TagType tag : currentPoi.getTags()) {
            if (tags.length() > 0) {
                tags += " • ";
            }
            tags+= tag.toString();
        }
        return tags;
    }

    /**
     * Measures the distance from the application's last location to coord and formats it through
     * Utils. It returns an empty string when no location is known or when the distance is not
     * above zero.
     */
    private String getDistanceFromCoordinates(MTA2Coordinate coord) {
        if (VoyageApplication.getInstance().getLastLocation() != null) {
            double distance = Utils.calculationByDistance(new LatLng(coord.getLatitude(), coord.getLongitude()),
                    new LatLng(VoyageApplication.getInstance().getLastLocation().getLatitude(), VoyageApplication.getInstance().getLastLocation().getLongitude()));
            if (distance > 0.) {
                return Utils.getDistanceFromMeters(distance);
            }
        }
        return "";
    }

    /**
     * Methode de chargement des donnees de POI
     * @param _poi la donnee
     */
    public void bindItemWithPoi(MTA2Element _poi, int position) {

        currentPoi = _poi;

        if (currentPoi != null) {

            poi_name.setText(currentPoi.getDisplay());

            if (position == 0) {
                poi_name.setTextAppearance(context, R.style.TextStyle3);
            } else {
                poi_name.setTextAppearance(context, R.style.TextStyle7);
            }

            // The star image is set and shown only when the element has stars and Utils returns a
            // positive drawable resource. An element without stars hides the badge with GONE.
            if (currentPoi.getNbStars() > 0) {
                if (Utils.getHomeStarsFromNumber(context, currentPoi.getNbStars()) > 0) {
                    poi_stars.setImageResource(Utils.getHomeStarsFromNumber(context, currentPoi.getNbStars()));
                    poi_stars.setVisibility(View.VISIBLE);
                }
            } else {
                poi_stars.setVisibility(View.GONE);
            }

            // The category icon is hidden first and shown again below only when there is a primary
            // tag, so a recycled card never keeps the previous icon.
            poi_category.setVisibility(View.GONE);

            if (poi_image != null) {
                Glide.with(context)
                        .load(currentPoi.getImageURL())
                        .centerCrop()
                        .placeholder(new ColorDrawable(Color.parseColor("#19000000")))
                        .crossFade()
                        .into(poi_image);

            }

            // The check uses the primary tag, but the icon is looked up from the first entry of
            // getTags().
            if (!currentPoi.getPrimaryTag().equals("")) {
                poi_category.setImageResource(MTA2TagType.getImageLogoForHomeValue(currentPoi.getTags().get(0)));
                poi_category.setVisibility(View.VISIBLE);
            }

            // The distance appears only from the second card on. The first card removes it with
            // GONE.
            if (position != 0) {
                // Distance
                if (currentPoi.getDistanceFromUser() != null) {
                    // The stored distance is multiplied by 1000 before formatting, so a value of
                    // 2.5 is passed to getDistanceFromMeters as 2500.
                    double dist = currentPoi.getDistanceFromUser() * 1000.;
                    poi_distance.setText(String.format(context.getString(R.string.distance_to), Utils.getDistanceFromMeters(dist)));
                    poi_distance.setVisibility(View.VISIBLE);
                } else {
                    poi_distance.setText("");
                }
                poi_distance.setVisibility(View.VISIBLE);
            } else {
                poi_distance.setVisibility(View.GONE);
            }

            poi_infos.setVisibility(View.VISIBLE);

            // The total of paths and points of interest chooses the wording. A total of 3 gives "3
            // " plus the plural string in lower case, 1 gives the singular string, and 0 or less
            // clears the text.
            if (currentPoi.getNbPaths() + currentPoi.getNbPois() > 1) {
                poi_infos.setText((currentPoi.getNbPaths() + currentPoi.getNbPois()) + " " + context.getString(R.string.sites_plural).toLowerCase());
            } else if (currentPoi.getNbPaths() + currentPoi.getNbPois() > 0) {
                poi_infos.setText((currentPoi.getNbPaths() + currentPoi.getNbPois()) + " " + context.getString(R.string.sites_single).toLowerCase());
            } else {
                poi_infos.setText("");
            }

            poi_infos.setTextColor(ContextCompat.getColor(context, R.color.white_two75));
        }
    }
}
