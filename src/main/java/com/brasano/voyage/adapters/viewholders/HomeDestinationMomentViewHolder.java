/*
 * Binds an MTA2Element into a home "moment" card. It sets the name styled by position, a star
 * image, a Glide image and a count of paths plus points of interest. On the first card only, it
 * adds a star text line. Distance and category views are hidden on every bind. The detail line is
 * hidden at the start of each bind and shown again only by the star block. The row is its own
 * click listener, but the handler is empty.
 */
package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.utils.Utils;

public class HomeDestinationMomentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView poi_name = null;
    private TextView poi_detail_info = null;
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
    public HomeDestinationMomentViewHolder(View convertView, Context _context) {
        super(convertView);
        context = _context;
        poi_name = convertView.findViewById(R.id.poi_name);
        poi_infos = convertView.findViewById(R.id.poi_infos);
        poi_distance = convertView.findViewById(R.id.poi_distance);
        poi_detail_info = convertView.findViewById(R.id.poi_detail_info);
        poi_category = convertView.findViewById(R.id.poi_category);
        poi_stars = convertView.findViewById(R.id.poi_stars);
        poi_image = convertView.findViewById(R.id.item_image);
        convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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

            // Resetting the detail line here means it shows only when the star block below fills
            // it, never left over from an earlier item.
            poi_detail_info.setVisibility(View.GONE);

            // Stars
            if (currentPoi.getNbStars() != -1 && Utils.getStarsFromNumber(context, currentPoi.getNbStars()) > 0) {
                poi_stars.setImageResource(Utils.getHomeStarsFromNumber(context, currentPoi.getNbStars()));

                // Card type
                if (position == 0) {

                    // The returned number is passed to setText(int), which treats it as a string
                    // resource ID. A result of 0 or less keeps the detail line hidden.
                    if (Utils.getHomeStarsTextFromNumber(context, currentPoi.getNbStars()) > 0) {
                        poi_detail_info.setText(Utils.getHomeStarsTextFromNumber(context, currentPoi.getNbStars()));
                        poi_detail_info.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                poi_stars.setImageDrawable(null);
            }

            // The category icon is hidden on every card of this type.
            poi_category.setVisibility(View.GONE);

            if (poi_image != null) {
                Glide.with(context)
                        .load(currentPoi.getImageURL())
                        .centerCrop()
                        .placeholder(new ColorDrawable(Color.parseColor("#19000000")))
                        .crossFade()
                        .into(poi_image);

            }

            // Distance
            poi_distance.setVisibility(View.GONE);

            poi_infos.setVisibility(View.VISIBLE);

            // The total of paths and points of interest picks the plural string only above 1.
            // Every other total, including 0, shows with the singular string, so 0 shows as "0 "
            // plus that string.
            if (currentPoi.getNbPaths() + currentPoi.getNbPois() > 1) {
                poi_infos.setText((currentPoi.getNbPaths() + currentPoi.getNbPois()) + " " + context.getString(R.string.sites_plural).toLowerCase());
            } else {
                poi_infos.setText((currentPoi.getNbPaths() + currentPoi.getNbPois()) + " " + context.getString(R.string.sites_single).toLowerCase());
            }

            poi_infos.setTextColor(ContextCompat.getColor(context, R.color.white_two75));
        }
    }
}
