/*
 * Fills a home-screen activity card from an MTA2Element. The name is styled by position, the image
 * comes from Glide, the subtitle is shown as the type, and a short "from" label is followed by the
 * activity price in euros. Every value is read from the element passed to bindItemWithPoi, which
 * is also kept in currentPoi.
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
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Element;

public class HomeActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView activity_name = null;
    private TextView activity_type = null;
    private TextView activity_a_partir_de_value = null;
    private TextView activity_a_partir_de = null;

    private Context context = null;
    private MTA2Element currentPoi = null;

    private final static String POI_EXTRA = "poi_id";

    /**
     * Constructeur
     * @param convertView la vue
     * @param _context le contexte
     */
    public HomeActivityViewHolder(View convertView, Context _context) {
        super(convertView);
        context = _context;
        activity_name = convertView.findViewById(R.id.activity_name);
        activity_a_partir_de_value = convertView.findViewById(R.id.activity_a_partir_de_value);
        activity_a_partir_de = convertView.findViewById(R.id.activity_a_partir_de);
        activity_type = convertView.findViewById(R.id.activity_type);
        poi_image = convertView.findViewById(R.id.item_image);
        convertView.setOnClickListener(this);
    }

    /**
     * The row registers itself as click listener in the constructor, but this handler is empty, so
     * taps do nothing.
     */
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

            activity_name.setText(currentPoi.getDisplay());

            // The first card uses TextStyle3 and the others TextStyle7. Both branches set a style
            // so a recycled row takes the style of its new position.
            if (position == 0) {
                activity_name.setTextAppearance(context, R.style.TextStyle3);
            } else {
                activity_name.setTextAppearance(context, R.style.TextStyle7);
            }

            // The image load runs only when the layout has an item_image view. It centre-crops and
            // cross-fades in over a flat colour placeholder.
            if (poi_image != null) {
                Glide.with(context)
                        .load(currentPoi.getImageURL())
                        .placeholder(new ColorDrawable(Color.parseColor("#19000000")))
                        .centerCrop()
                        .crossFade()
                        .into(poi_image);
            }

            activity_type.setText(currentPoi.getSubtitle());
            activity_a_partir_de.setText(context.getString(R.string.des_price_short));
            // The price is joined to "€" and given a leading space so it reads after the label.
            // For example, a price of 25 shows as " 25€".
            activity_a_partir_de_value.setText(" " + String.valueOf(currentPoi.getActivityPrice() + "€"));
        }
    }
}
