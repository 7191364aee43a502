/*
 * Binds one MTA2Activity into a search result row. The constructor looks up the row's views once
 * and works out an 80 dp image size in pixels. bindSearchItemWithPoi then fills the name, image,
 * rating, review count, duration, tag line and price each time the recycled row is reused. The tag
 * line comes from displayActivityData, which joins the subtitle to a bullet and trims it so it
 * fits beside the formatted price. Each optional value is written in one branch and cleared or
 * hidden in the other, so nothing from an earlier activity stays on screen.
 */
package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.utils.Utils;

public class ActivityViewHolder extends RecyclerView.ViewHolder  {

    public ImageView activity_image = null;
    private TextView activity_name = null;
    private TextView activity_tag = null;
    private TextView activity_price = null;
    public RatingBar activity_rating_bar = null;
    private TextView activity_nb_reviews = null;
    private TextView activity_duration = null;
    private LinearLayout activity_duration_layout = null;

    private Context context = null;
    private MTA2Activity currentPoi = null;

    private final static String POI_EXTRA = "poi_id";

    /**
     * Pixel size used for the image request; it is -1 until the constructor sets it.
     */
    int imageSize = -1;

    /**
     * Constructeur
     * @param convertView la vue
     * @param _context le contexte
     */
    public ActivityViewHolder(View convertView, Context _context) {
        super(convertView);
        context = _context;
        activity_image = convertView.findViewById(R.id.activity_image);
        activity_name = convertView.findViewById(R.id.activity_name);
        activity_tag = convertView.findViewById(R.id.activity_tag);
        activity_price = convertView.findViewById(R.id.activity_price);
        activity_nb_reviews = convertView.findViewById(R.id.activity_nb_reviews);
        activity_duration = convertView.findViewById(R.id.activity_duraiton_tv);
        activity_duration_layout = convertView.findViewById(R.id.activity_duration_layout);
        activity_rating_bar = convertView.findViewById(R.id.activity_rating_bar);

        // Converts 80 dp to pixels with the screen density, so a density of 2.0 gives 160 px.
        // Glide then loads images at this square size instead of their full size.
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
    }

    /**
     * Methode de chargement des donnees de POI
     * @param _poi la donnee
     */
    public void bindSearchItemWithPoi(MTA2Activity _poi) {

        currentPoi = _poi;

        // A null activity leaves every view as the previous binding left it.
        if (currentPoi != null) {
            //BIND DATA AND DISPLAY
            activity_name.setText(currentPoi.getDisplay());

            // The name text shrinks uniformly from 20 down to 16 in steps of 1 to fit its box.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(activity_name, 16, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

            // Without a URL the "no photo" drawable is set directly. This is needed because the
            // recycled ImageView may still hold an earlier image.
            if (currentPoi.getImageURL() != null) {

                Glide.with(context)
                        .load(currentPoi.getImageURL())
                        .override(imageSize, imageSize)
                        .placeholder(R.drawable.recherche_resultat_sans_photo)
                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .into(activity_image);

            } else {

                activity_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
            }

            if (currentPoi.getAvgRating() != null) {

                // The rating is turned into text and parsed back as a float, so 4.5 fills four and
                // a half stars. A missing rating shows zero stars.
                activity_rating_bar.setRating(Float.valueOf(String.valueOf(currentPoi.getAvgRating())));
            } else {

                activity_rating_bar.setRating(0);
            }

            // A count of -1 means the review count is unknown, and the text is blanked.
            if (currentPoi.getNbReviews() != -1) {

                activity_nb_reviews.setText(String.format(context.getString(R.string.nb_reviews), currentPoi.getNbReviews()));
            } else {

                activity_nb_reviews.setText("");
            }

            // Utils formats the duration. An empty result hides the whole duration layout with
            // INVISIBLE, which keeps its space in the row, unlike GONE.
            if (Utils.getTimeStringFromDuration(currentPoi.getVisitDuration()).length() > 0) {

                activity_duration.setText(String.format(context.getString(R.string.duration), Utils.getTimeStringFromDuration(currentPoi.getVisitDuration())));
                activity_duration_layout.setVisibility(View.VISIBLE);
            } else {

                activity_duration_layout.setVisibility(View.INVISIBLE);
            }

            activity_tag.setText(displayActivityData(currentPoi));

            if (currentPoi.getActivityPrice() != null) {

                activity_price.setText(String.format(context.getString(R.string.des_price), String.valueOf(currentPoi.getActivityPrice())));
            } else {

                activity_price.setText("");
            }
        }
    }

    /**
     * Builds the tag line as the subtitle followed by " • ". When the subtitle and the formatted
     * price together reach 40 characters, the subtitle is cut to 37 minus the price length and "…
     * • " is added. For example, a 10-character price text keeps the first 27 subtitle characters.
     * With no subtitle the result is empty.
     */
    private String displayActivityData(MTA2Activity poi) {

        // Only the length of this text is used, to leave room on the line for the price.
        String price_value = String.format(context.getString(R.string.des_price), String.valueOf(poi.getActivityPrice()));

        String value = "";
        if (poi == null) {
            value = "";
        } else if (poi.getSubtitle() != null && price_value != null) {
            if ((poi.getSubtitle().length() + price_value.length()) >= 40) {
                value = poi.getSubtitle().substring(0, 37 - price_value.length()) + "… • ";
            } else {
                value = poi.getSubtitle() + " • ";
            }
        } else if (poi.getSubtitle() != null) {
            value = poi.getSubtitle() + " • ";
        }

        return value;
    }
}
