/*
 * Shows one MTA2Favorite as a card with its capitalised city name and an image loaded by Glide,
 * and opens DatasheetPoiActivity for it on tap. The bound favourite is kept in currentPoi. The
 * click listener, set once in the constructor, therefore sends the ID of whichever favourite the
 * recycled row holds at the moment of the tap.
 */
package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetPoiActivity;
import com.brasano.voyage.models.MTA2Favorite;
import com.brasano.voyage.utils.Utils;

public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView poi_name = null;
    private TextView poi_detail_info = null;
    private TextView poi_distance = null;
    private TextView poi_infos = null;
    private ImageView poi_category = null;
    private ImageView poi_stars = null;

    private Context context = null;
    private MTA2Favorite currentPoi = null;

    /**
     * Intent extra key under which the favourite's ID is passed to DatasheetPoiActivity.
     */
    private final static String POI_EXTRA = "poi_id";

    /**
     * Constructeur
     * @param convertView la vue
     * @param _context le contexte
     */
    public FavoriteViewHolder(View convertView, Context _context) {
        super(convertView);
        context = _context;
        poi_name = convertView.findViewById(R.id.poi_name);
        poi_image = convertView.findViewById(R.id.item_image);
        convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // currentPoi is the item last passed to bindItemWithPoi, so a tap relies on a bind having
        // happened first.
        Intent i = new Intent(context, DatasheetPoiActivity.class);
        i.putExtra(POI_EXTRA, currentPoi.getID());
        context.startActivity(i);
    }

    /**
     * Methode de chargement des donnees de POI
     * @param _poi la donnee
     */
    public void bindItemWithPoi(MTA2Favorite _poi, int position) {

        currentPoi = _poi;

        if (currentPoi != null) {

            poi_name.setText(Utils.capitalize(currentPoi.getCity()));

            // The first position gets TextStyle3 and every other position TextStyle7. Both
            // branches set a style because a recycled row can move between positions.
            if (position == 0) {
                poi_name.setTextAppearance(context, R.style.TextStyle3);
            } else {
                poi_name.setTextAppearance(context, R.style.TextStyle7);
            }

            // Only the name and image views are looked up, and the image load is skipped when the
            // layout has no item_image. Images are centre-cropped and cross-faded in over a flat
            // colour placeholder.
            if(poi_image != null) {
                Glide.with(context)
                        .load(currentPoi.getUrl())
                        .centerCrop()
                        .placeholder(new ColorDrawable(Color.parseColor("#19000000")))
                        .crossFade()
                        .into(poi_image);
            }
        }
    }


}
