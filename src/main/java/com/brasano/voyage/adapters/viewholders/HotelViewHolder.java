/*
 * Binds a hotel search result to a list row. The constructor caches the views and converts a fixed
 * 80 dp image size to pixels. bindSearchItemWithHotel then fills the name, city, photo, rating
 * bar, review text, star icon and price. It clears both images before loading and resets the
 * rating fields and the price visibility when values are missing, so recycled rows do not show
 * another hotel's data.
 */
package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Hotel;
import com.brasano.voyage.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class HotelViewHolder extends RecyclerView.ViewHolder {

    //region Variables
    public ImageView hotel_image = null;
    /**
     * Exposed like the photo view so that code outside this holder can reach it directly.
     */
    public RatingBar hotel_rating_bar = null;

    private TextView hotel_review = null;
    private TextView hotel_name = null;
    private TextView hotel_localite = null;
    private TextView hotel_price = null;
    private ImageView hotel_stars = null;
    private Context context = null;

    /**
     * Hotel of the last bind. A null bind stores null and leaves the views unchanged.
     */
    private MTA2Hotel currentPoi = null;

    //Projet EXTRAS
    private static final String currentPoi_EXTRA = "currentPoi_id";
    //endregion
    
    //region - Construct
    int imageSize = -1;
    /**
     * Looks up each child view by id once and computes the photo size in pixels.
     */
    public HotelViewHolder(final View itemView, Context ctx)
    {
        super(itemView);
        this.context = ctx;
        hotel_image = (ImageView) itemView.findViewById(R.id.hotel_image);
        hotel_stars = (ImageView) itemView.findViewById(R.id.hotel_stars);
        hotel_name = (TextView) itemView.findViewById(R.id.hotel_name);
        hotel_localite = (TextView) itemView.findViewById(R.id.hotel_localite);
        hotel_price = (TextView) itemView.findViewById(R.id.hotel_price);
        hotel_review = (TextView) itemView.findViewById(R.id.hotel_review);
        hotel_rating_bar = (RatingBar) itemView.findViewById(R.id.hotel_rating_bar);
        // 80 dp becomes pixels through the display density. For example, a density of 2.0 gives
        // 160 px, and the cast truncates any fraction.
        imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.context.getResources().getDisplayMetrics());
    }
    //endregion

    //region BINDING WITHS MODELS
    public void bindSearchItemWithHotel (MTA2Hotel _currentPoi, Context ctx) {
        // This method uses the ctx argument for Glide and strings, not the context stored at
        // construction.
        currentPoi = _currentPoi;
        if (currentPoi != null)
        {
            hotel_name.setText(currentPoi.getDisplay());
            // The name auto-sizes from 16 to 20 dp in 1 dp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(hotel_name, 16, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
            hotel_localite.setText(currentPoi.getCity());

            //region images
            hotel_stars.setImageBitmap(null);

            // Both images are cleared first, so a recycled row does not show the previous hotel's
            // stars or photo while the new ones load.
            hotel_image.setImageBitmap(null);

            // Loads into a ViewTarget on the photo, so the callbacks below set the bitmap on the
            // view themselves and a new bind cancels the row's previous load. A failed load shows
            // the no-photo drawable.
            Glide.with(ctx)
                    .load(_currentPoi.getImageURL())
                    .asBitmap()
                    .override(imageSize, imageSize)
                    .placeholder(R.drawable.recherche_resultat_sans_photo)
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .into(new ViewTarget<ImageView, Bitmap>(hotel_image) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            hotel_image.setImageBitmap(null);
                            hotel_image.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            hotel_image.setImageBitmap(null);
                            hotel_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
                        }
                    });
            //endregion

            if (currentPoi.getAvgRating() != null)
            {
                // The rating is passed through its string form into a Float for the bar, which
                // gets the raw value, not the doubled one.
                hotel_rating_bar.setRating(Float.valueOf(String.valueOf(currentPoi.getAvgRating())));

                // "#0.0" keeps at least one integer digit and one decimal, so 3 × 2 prints "6.0"
                // and 4.25 × 2 prints "8.5".
                NumberFormat formatter = new DecimalFormat("#0.0");
                // The label and the number both use twice the average. For example, 4.1 gives the
                // label for 8.2 followed by ", 8.2".
                hotel_review.setText(Utils.getHotelNoteFromAverageRating(ctx, currentPoi.getAvgRating() * 2) + ", " + formatter.format(currentPoi.getAvgRating() * 2));
            }
            else
            {
                // With no rating, both fields are reset so that a recycled row does not keep the
                // old score.
                hotel_rating_bar.setRating(0);
                hotel_review.setText("");
            }

            // -1 means no star count. A lookup result of 0 or less also leaves the star image
            // cleared from above.
            if (currentPoi.getNbStars() != -1) {
                if (Utils.getHotelStarsFromNumber(ctx, currentPoi.getNbStars()) > 0) {
                    hotel_stars.setImageResource(Utils.getHotelStarsFromNumber(ctx, currentPoi.getNbStars()));
                }
            }

            // The price shows only when it is present and positive. INVISIBLE keeps its layout
            // space, while GONE would let neighbouring views shift.
            if (currentPoi.getRestaurantOrHotelMinPrice() != null && currentPoi.getRestaurantOrHotelMinPrice() > 0)
            {
                // The price's string form fills the des_price format string.
                String price_value = String.format(ctx.getString(R.string.des_price), String.valueOf(currentPoi.getRestaurantOrHotelMinPrice()));
                hotel_price.setText(price_value);
                hotel_price.setVisibility(View.VISIBLE);
            }
            else
            {
                hotel_price.setVisibility(View.INVISIBLE);
            }
        }
    }
    //endregion
}
