package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This class is used to manage a cell displaying a restaurant.
 *
 * RestaurantViewHolder
 */
public class RestaurantViewHolder extends RecyclerView.ViewHolder {


    /** A constant for a Bundle extra. **/
    private static final String currentPoi_EXTRA = "currentPoi_id";
    /**
     * View inside the cell to display the restaurant picture.
     **/
    public ImageView restaurant_image                    = null;
    /**
     * View inside the cell to display the restaurant rating bar.
     **/
    public RatingBar restaurant_rating_bar                    = null;
    /**
     * View inside the cell to display the rating number of reviews.
     **/
    private TextView restaurant_nb_reviews                  = null;
    /**
     * View inside the cell to display the restaurant guide.
     **/
    private TextView restaurant_guide = null;
    /**
     * View inside the cell to display the restaurant name.
     **/
    private TextView restaurant_name = null;
    /**
     * View inside the cell to display the restaurant city.
     **/
    private TextView restaurant_localite = null;
    /**
     * View inside the cell to display the restaurant price range.
     **/
    private TextView restaurant_price = null;
    /**
     * View inside the cell to display the restaurant tag.
     **/
    private TextView restaurant_tag = null;
    /**
     * View inside the cell to display the restaurant stars.
     **/
    private ImageView restaurant_stars = null;
    /**
     * View inside the cell to display the rating infos (number of reviews, average note)
     **/
    private LinearLayout restaurant_rating_layout = null;
    /**
     * Context object.
     **/
    private Context                     context             = null;
    /**
     * The current restaurant instance.
     **/
    private MTA2Restaurant currentPoi = null;
    /**
     * The current Element instance.
     **/
    private MTA2Element currentElement = null;

    /** Hold the size of a thumbnail. **/
    int imageSize = -1;

    /**
     * Constructor.
     *
     * @param itemView The view that contains the graphical information inside the   cell.
     * @param _ctx The context object.
     */
    public RestaurantViewHolder(View itemView,Context _ctx) {

        super(itemView);

        context = _ctx;

        restaurant_image         = (ImageView)itemView.findViewById(R.id.restaurant_image);

        restaurant_stars     = (ImageView)itemView.findViewById(R.id.restaurant_stars);
        restaurant_name         = (TextView)itemView.findViewById(R.id.restaurant_name);
        restaurant_localite     = (TextView)itemView.findViewById(R.id.restaurant_localite);
        restaurant_guide        = (TextView)itemView.findViewById(R.id.restaurant_guide);
        restaurant_tag = (TextView)itemView.findViewById(R.id.restaurant_tag);
        restaurant_price        = (TextView)itemView.findViewById(R.id.restaurant_price);
        restaurant_nb_reviews   = (TextView)itemView.findViewById(R.id.restaurant_nb_reviews);
        restaurant_rating_layout  = (LinearLayout)itemView.findViewById(R.id.restaurant_rating_layout);
        restaurant_rating_bar   = (RatingBar)itemView.findViewById(R.id.restaurant_rating_bar);

        // 80 dp converted to pixels and truncated to int. At density 2.0 this gives 160 px. Used
        // as the square decode and target size.
        imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
    }

    /**
     * Bind Poi to current cell item.
     **/
    public void bindSearchItemWithRestaurant(MTA2Restaurant _currentPoi,Context ctx){

        this.currentPoi=_currentPoi;

        if(this.currentPoi!=null) {


            this.restaurant_name.setText(this.currentPoi.getDisplay());
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(restaurant_name,16,20,1,TypedValue.COMPLEX_UNIT_DIP);
            this.restaurant_localite.setText(this.currentPoi.getCity());

            // Clears the bitmap left by the previous item first. The custom target below only
            // touches the view when the load ends.
            this.restaurant_image.setImageBitmap(null);
            // Loads as a Bitmap of imageSize square into a ViewTarget on the picture, centre-cropped,
            // at HIGH priority, so a new bind cancels the cell's previous load. The image is
            // applied by the callbacks rather than by Glide itself.
            Glide.with(ctx).load(this.currentPoi.getImageURL()).asBitmap()
                    .override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).centerCrop().priority(Priority.HIGH).into(new ViewTarget<ImageView, Bitmap>(restaurant_image) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                    restaurant_image.setImageBitmap(null);
                    restaurant_image.setImageBitmap(resource);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    // On failure the placeholder resource replaces any bitmap.
                    restaurant_image.setImageBitmap(null);
                    restaurant_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
                }
            });

            // The rating layout is hidden for every restaurant.
            restaurant_rating_layout.setVisibility(View.GONE);
            // -1 means no stars. In that case the stars view is cleared.
            if(this.currentPoi.getNbStars()!=-1){
               restaurant_stars.setImageResource(Utils.getRestaurantIconFromStars(ctx,currentPoi.getNbStars()));
            }else{
               restaurant_stars.setImageDrawable(null);
            }


            // The tag line is the cooking type followed by " • ", shortened so that together with
            // the price text it stays under 40 characters.
            this.restaurant_tag.setText(displayrestaurantData(currentPoi,ctx));


            // The "#" pattern prints no fraction digits and rounds half-even: 12.5 gives "12" and
            // 13.5 gives "14".
            NumberFormat formatter = new DecimalFormat("#");
            // Both bounds must be non-null and not -1, otherwise the price text is cleared.
            // Result shape: min + "€ " + de_a + " " + max + "€".
            if(this.currentPoi.getRestaurantOrHotelMinPrice()!=null&&this.currentPoi.getRestaurantOrHotelMinPrice().doubleValue()!=-1&&this.currentPoi.getRestaurantOrHotelMaxPrice()!=null&&this.currentPoi.getRestaurantOrHotelMaxPrice().doubleValue()!=-1){
                String price_value=formatter.format(this.currentPoi.getRestaurantOrHotelMinPrice())+"€ "+ctx.getString(R.string.de_a)+" " +formatter.format(this.currentPoi.getRestaurantOrHotelMaxPrice()) +"€";

                this.restaurant_price.setText(price_value);
            }else{
                this.restaurant_price.setText("");
            }

            // The guide line is only filled for a non-empty vintage, formatted into
            // restaurant_guide_michelin, and cleared otherwise.
            if(this.currentPoi.getRestaurantVintage()!=null&&this.currentPoi.getRestaurantVintage().length()>0){
                restaurant_guide.setText(String.format(ctx.getString(R.string.restaurant_guide_michelin),this.currentPoi.getRestaurantVintage()));
            }else{
                restaurant_guide.setText("");
            }


        } }


    /**
     * Bind Element to current cell item.
     **/
    public void bindSearchItemWithElement(MTA2Element _currentElement,Context ctx){

        this.currentElement=_currentElement;

        if(this.currentElement!=null) {

            this.restaurant_name.setText(this.currentElement.getDisplay());
            this.restaurant_localite.setText(this.currentElement.getCity());

            // Clears the recycled bitmap before the asynchronous load, as in the restaurant
            // binding.
            this.restaurant_image.setImageBitmap(null);
            Glide.with(ctx).load(this.currentElement.getImageURL()).asBitmap().override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).centerCrop().priority(Priority.HIGH).into(new ViewTarget<ImageView, Bitmap>(restaurant_image) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                    restaurant_image.setImageBitmap(null);
                    restaurant_image.setImageBitmap(resource);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    restaurant_image.setImageBitmap(null);
                    restaurant_image.setImageResource(R.drawable.recherche_resultat_sans_photo);
                }
            });

            // The rating layout is always hidden. Stars equal to -1 clear the icon.
            restaurant_rating_layout.setVisibility(View.GONE);
            if (this.currentElement.getNbStars() != -1) {
                restaurant_stars.setImageResource(Utils.getRestaurantIconFromStars(ctx, currentElement.getNbStars()));
            } else {
                restaurant_stars.setImageDrawable(null);
            }

            this.restaurant_tag.setText(displayrestaurantData(currentElement,ctx));


            // The price rule is the same as in the restaurant binding: no fraction digits, and
            // both bounds must be set and not -1.
            NumberFormat formatter = new DecimalFormat("#");
            if (this.currentElement.getRestaurantOrHotelMinPrice() != null && this.currentElement.getRestaurantOrHotelMinPrice().doubleValue() != -1 && this.currentElement.getRestaurantOrHotelMaxPrice() != null && this.currentElement.getRestaurantOrHotelMaxPrice().doubleValue() != -1) {
                String price_value = formatter.format(this.currentElement.getRestaurantOrHotelMinPrice()) + "€ " + ctx.getString(R.string.de_a) + " " + formatter.format(this.currentElement.getRestaurantOrHotelMaxPrice()) + "€";
                this.restaurant_price.setText(price_value);
            } else {
                this.restaurant_price.setText("");
            }

            if (this.currentElement.getRestaurantVintage() != null && this.currentElement.getRestaurantVintage().length() > 0) {
                restaurant_guide.setText(String.format(ctx.getString(R.string.restaurant_guide_michelin), this.currentElement.getRestaurantVintage()));
            } else {
                restaurant_guide.setText("");
            }
        }
    }

    /**
     * price_value is built only to measure its length and is not part of the result. When cooking
     * type plus price reach 40 characters, the cooking type is cut to 37 minus the price length
     * and "…" is added. For example, a 34-character type with a 10-character price gives 44, so 27
     * characters are kept. getCookingType() must not be null.
     */
    private String displayrestaurantData(MTA2Restaurant poi,Context ctx) {
        NumberFormat formatter = new DecimalFormat("#");
        String price_value="";
        if(poi.getRestaurantOrHotelMinPrice()!=null&&poi.getRestaurantOrHotelMinPrice().doubleValue()!=-1&&poi.getRestaurantOrHotelMaxPrice()!=null&&poi.getRestaurantOrHotelMaxPrice().doubleValue()!=-1){
             price_value=formatter.format(poi.getRestaurantOrHotelMinPrice())+"€ "+ctx.getString(R.string.de_a)+" "+formatter.format(poi.getRestaurantOrHotelMaxPrice())+"€";
        }

        if(poi.getCookingType().length()+price_value.length()>=40){

            return poi.getCookingType().substring(0,37-price_value.length())+"… \u2022 ";
        }
        else{
            return poi.getCookingType()+" \u2022 ";
        }
    }

    /**
     * Same length rule as above, applied to getRestaurantCookingTypesLocalized(), which must not
     * be null.
     */
    private String displayrestaurantData(MTA2Element poi,Context ctx) {
        NumberFormat formatter = new DecimalFormat("#");
        String price_value="";
        if(poi.getRestaurantOrHotelMinPrice()!=null&&poi.getRestaurantOrHotelMinPrice().doubleValue()!=-1&&poi.getRestaurantOrHotelMaxPrice()!=null&&poi.getRestaurantOrHotelMaxPrice().doubleValue()!=-1){
            price_value=formatter.format(poi.getRestaurantOrHotelMinPrice())+"€ "+ctx.getString(R.string.de_a)+" "+formatter.format(poi.getRestaurantOrHotelMaxPrice())+"€";
        }

        if(poi.getRestaurantCookingTypesLocalized().length()+price_value.length()>=40){

            return poi.getRestaurantCookingTypesLocalized().substring(0,37-price_value.length())+"… \u2022 ";
        }
        else{
            return poi.getRestaurantCookingTypesLocalized()+" \u2022 ";
        }
    }
}
