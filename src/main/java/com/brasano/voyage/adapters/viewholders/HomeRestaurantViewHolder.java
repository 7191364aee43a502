/*
 * Binds a restaurant element to a home-screen row and opens its detail screen on tap.
 * bindItemWithPoi stores the element in currentPoi and fills the name, award icon, photo, guide
 * line and cooking types. onClick later reads the same field to pass the element's ID. Each text
 * field is set or cleared on every non-null bind, so recycled rows never keep another restaurant's
 * guide or category text.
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
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

public class HomeRestaurantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView poi_image = null;
    private TextView restaurant_name = null;
    private TextView restaurant_category = null;
    private TextView restaurant_guide = null;
    private ImageView restaurant_stars = null;
    private Context context = null;

    /**
     * Element of the last bind. onClick reads it, so a click needs a non-null element to have been
     * bound.
     */
    private MTA2Element currentPoi = null;

    //Projet EXTRAS
    private static final String POI_EXTRA = "poi_id";

    /**
     * Caches the row's child views by id and makes this holder the row's click listener.
     */
    public HomeRestaurantViewHolder(final View itemView, Context ctx) {
        super(itemView);
        this.context = ctx;
        restaurant_name = (TextView) itemView.findViewById(R.id.activity_name);
        restaurant_category = (TextView) itemView.findViewById(R.id.restaurant_category);
        restaurant_guide = (TextView) itemView.findViewById(R.id.guideMichelin);
        restaurant_stars = (ImageView) itemView.findViewById(R.id.restaurant_stars);
        poi_image = (ImageView) itemView.findViewById(R.id.item_image);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Starts the datasheet screen with the bound element's ID under the key "poi_id", using
        // the context given to the constructor.
        Intent intent = new Intent(this.context, DatasheetPoiActivity.class);
        intent.putExtra(POI_EXTRA, currentPoi.getID());
        this.context.startActivity(intent);
    }

    //region PRIVATE METHODS

    private String getInfosFromTags () {
        // Joins the tag strings with a spaced bullet, for example "A • B", and gives "" for an
        // empty list. The tag list must be non-null.
        String res = "";
        for (MTA2TagType currentTag : currentPoi.getTags()) {
            if (res.length() > 0)
                res += " " + "\u2022" + " ";
            res += currentTag.toString();
        }
        return res;
    }

    //endregion

    //region BINDING WITHS MODELS
    public void bindItemWithPoi (MTA2Element element, int position) {
        // Assigned before the null check, so a null element leaves the views unchanged but makes
        // onClick dereference null.
        this.currentPoi = element;
        if (currentPoi != null) {
            restaurant_name.setText(currentPoi.getDisplay());
            // The first row uses a separate style, and the other branch restores the normal style
            // on recycled rows.
            if (position == 0) {
                restaurant_name.setTextAppearance(this.context, R.style.TextStyle3);
            } else {
                restaurant_name.setTextAppearance(this.context, R.style.TextStyle7);
            }

            // -1 means no star value, and then the icon is hidden. For other values, the icon is
            // hidden when no resource matches.
            if (currentPoi.getNbStars() != -1) {
                // The resource lookup runs twice: once to test for an id above 0 and once to set
                // the image.
                if (Utils.getHomeRestaurantIconFromStars(this.context, currentPoi.getNbStars()) > 0) {
                    restaurant_stars.setImageResource(Utils.getHomeRestaurantIconFromStars(this.context, currentPoi.getNbStars()));
                    restaurant_stars.setVisibility(View.VISIBLE);
                } else {
                    restaurant_stars.setVisibility(View.GONE);
                }
            } else {
                restaurant_stars.setVisibility(View.GONE);
            }
            // Glide crops to fill the view, shows a fixed color while loading and cross-fades the
            // image in.
            if (poi_image != null)
                Glide.with(context).load(currentPoi.getImageURL()).centerCrop().placeholder(new ColorDrawable(Color.parseColor("#19000000"))).crossFade().into(poi_image);
            // Set only for a non-empty vintage. Otherwise the text is cleared.
            if (currentPoi.getRestaurantVintage() != null && currentPoi.getRestaurantVintage().length() > 0) {
                // The vintage fills the single argument of the restaurant_guide_michelin format
                // string.
                restaurant_guide.setText(String.format(this.context.getString(R.string.restaurant_guide_michelin),
                        currentPoi.getRestaurantVintage()));
            } else {
                restaurant_guide.setText("");
            }
            // A null value clears the text.
            if (currentPoi.getRestaurantCookingTypesLocalized() != null) {
                // Shows the localized cooking types exactly as the model returns them.
                restaurant_category.setText(currentPoi.getRestaurantCookingTypesLocalized());
            } else {
                restaurant_category.setText("");
            }
        }
    }
    //endregion
}
