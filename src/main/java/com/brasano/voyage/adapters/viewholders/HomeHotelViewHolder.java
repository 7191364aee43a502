/*
 * Fills a home hotel card from an MTA2Element. The name is styled by position, the image is loaded
 * with Glide, and the minimum price is shown after a short "from" label. The row registers itself
 * as click listener in the constructor, but onClick is empty, so taps do nothing. All values come
 * from the element passed to bindItemWithPoi, which is also kept in currentPoi.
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

import java.text.DecimalFormat;

public class HomeHotelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView hotel_name = null;
    private TextView hotel_price = null;
    private TextView hotel_price_value = null;
    private TextView hotel_rating = null;

    private Context context = null;
    private MTA2Element currentPoi = null;

    private final static String POI_EXTRA = "poi_id";

    /**
     * Constructeur
     * @param convertView la vue
     * @param _context le contexte
     */
    public HomeHotelViewHolder(View convertView, Context _context) {
        super(convertView);
        context = _context;
        hotel_name = convertView.findViewById(R.id.hotel_name);
        hotel_price = convertView.findViewById(R.id.hotel_price);
        hotel_price_value = convertView.findViewById(R.id.hotel_price_value);
        hotel_rating = convertView.findViewById(R.id.hotel_rating);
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

            hotel_name.setText(currentPoi.getDisplay());

            // The first card uses TextStyle3 and the rest TextStyle7. Setting a style on both
            // branches keeps a recycled row in step with its new position.
            if (position == 0) {
                hotel_name.setTextAppearance(context, R.style.TextStyle3);
            } else {
                hotel_name.setTextAppearance(context, R.style.TextStyle7);
            }

            // The image is requested only when the layout has an item_image view. It is
            // centre-cropped and cross-faded in over a flat colour placeholder.
            if (poi_image != null) {
                Glide.with(context)
                        .load(currentPoi.getImageURL())
                        .placeholder(new ColorDrawable(Color.parseColor("#19000000")))
                        .centerCrop()
                        .crossFade()
                        .into(poi_image);
            }

            if (currentPoi.getAvgRating() != null && currentPoi.getAvgRating() != -1) {
                DecimalFormat df = new DecimalFormat("#0.0");
            }

            // A price that is null or -1 means there is no minimum price, and the price views are
            // cleared. A minimum of 120 shows as " 120€" after the short "from" label.
            if (currentPoi.getRestaurantOrHotelMinPrice() != null && currentPoi.getRestaurantOrHotelMinPrice() != -1) {
                String strMinPrice = String.valueOf(currentPoi.getRestaurantOrHotelMinPrice());
                hotel_price.setText(context.getString(R.string.des_price_short));
                hotel_price_value.setText(" " + strMinPrice + "€");
            } else {
                // Both views are cleared so a recycled card does not show the price of a hotel
                // bound to it earlier.
                hotel_price.setText("");
                hotel_price_value.setText("");
            }
        }
    }
}
