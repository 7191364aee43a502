/*
 * Binds restaurant entries to the rows of an adapter-backed list, filling each row with name,
 * city, image, star icon, cooking type, price range and guide vintage. getView inflates
 * restaurants_item only when no recycled row is offered and keeps the row's child views in a
 * Holder stored as the view tag, so later binds skip the lookups. The price text is built the same
 * way in getView and in displayrestaurantData. ClickItem, obtained from getNewClickItem, opens the
 * restaurant datasheet for the tapped row.
 */
package com.brasano.voyage.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetRestaurantActivity;
import com.brasano.voyage.models.MTA2Restaurant;
import com.brasano.voyage.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RestaurantsAdapter extends BaseAdapter
{
    private List<MTA2Restaurant> lPois = new ArrayList<>();
    private Activity ctx = null;
    private LayoutInflater inflater = null;

    int imageSize = -1;

    /**
     * Constructor
     */
    public RestaurantsAdapter(Activity _ctx, List<MTA2Restaurant> _Pois)
    {
        ctx = _ctx;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, ctx.getResources().getDisplayMetrics());
        // The given list is kept as is, not copied, and getCount and getItem read it directly.
        lPois = _Pois;
    }

    @Override
    public int getCount()
    {
        return lPois.size();
    }

    @Override
    public MTA2Restaurant getItem(int position)
    {
        return lPois.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Cache of one row's child views, filled once when the row is inflated and reused each time
     * that row view is recycled.
     */
    private class Holder
    {
        public ImageView restaurant_image = null;
        public ImageView restaurant_stars = null;
        public RatingBar restaurant_rating_bar = null;

        private TextView restaurant_nb_reviews = null;
        private TextView restaurant_name = null;
        private TextView restaurant_localite = null;
        private TextView restaurant_guide = null;
        private TextView restaurant_price = null;
        private TextView restaurant_tag = null;
        //Rating bar
        private LinearLayout restaurant_rating_layout = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MTA2Restaurant poi = getItem(position);

        Holder h = null;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views looked up; otherwise the Holder saved in the tag is reused.
        if (convertView == null)
        {
            h = new Holder();
            convertView = inflater.inflate(R.layout.restaurants_item, parent, false);

            // Image properties
            h.restaurant_image = convertView.findViewById(R.id.restaurant_image);

            // Title and sub title
            h.restaurant_stars = convertView.findViewById(R.id.restaurant_stars);
            h.restaurant_name = convertView.findViewById(R.id.restaurant_name);
            h.restaurant_localite = convertView.findViewById(R.id.restaurant_localite);
            h.restaurant_guide = convertView.findViewById(R.id.restaurant_guide);
            h.restaurant_tag = convertView.findViewById(R.id.restaurant_tag);
            h.restaurant_price = convertView.findViewById(R.id.restaurant_price);
            h.restaurant_nb_reviews = convertView.findViewById(R.id.restaurant_nb_reviews);

            //Rating bar
            h.restaurant_rating_layout = convertView.findViewById(R.id.restaurant_rating_layout);
            h.restaurant_rating_bar = convertView.findViewById(R.id.restaurant_rating_bar);

            convertView.setTag(h);

        } else
        {
            h = (Holder) convertView.getTag();
        }

        // Each field below is set on every bind, including empty text and GONE states, because a
        // recycled row still shows the previous restaurant's values.
        if (h != null && poi != null)
        {
            h.restaurant_name.setText(poi.getDisplay());

            // Name size shrinks between 16 and 20 in steps of 1.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(h.restaurant_name, 16, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

            h.restaurant_localite.setText(poi.getCity());

            //On charge une image si certaines sont présentes
            Glide.with(ctx).load((poi.getImageURL() != null) ? poi.getImageURL() : "").asBitmap()
                    .placeholder(R.drawable.recherche_resultat_sans_photo)
                    .centerCrop()
                    .priority(Priority.LOW)
                    .into(h.restaurant_image);

            //On initilaise le visibility de la rating bar on la met en gone
            h.restaurant_rating_layout.setVisibility(View.GONE);

            //Choix de l'image de l'hotel ou restaurant
            if(poi.getNbStars() > 0){
                // The star icon is chosen from the star count; with zero or fewer stars it is
                // hidden.
                h.restaurant_stars.setImageResource(Utils.getRestaurantIconFromStars(ctx, poi.getNbStars()));
                h.restaurant_stars.setVisibility(View.VISIBLE);
            }
            else{
                h.restaurant_stars.setVisibility(View.GONE);
            }

            // Cooking type plus a bullet separator, shortened by displayrestaurantData so it fits
            // beside the price.
            h.restaurant_tag.setText(displayrestaurantData(poi));

            // The pattern "#" prints the number with no decimal places.
            NumberFormat formatter = new DecimalFormat("#");

            // Both price bounds must be present; null or -1 marks a missing bound and clears the
            // text. Example: 15 and 40 give "15€ ", the de_a string, then " 40€".
            if(poi.getRestaurantOrHotelMinPrice() != null && poi.getRestaurantOrHotelMinPrice() != -1 && poi.getRestaurantOrHotelMaxPrice() !=null && poi.getRestaurantOrHotelMaxPrice() != -1){
                String price_value = formatter.format(poi.getRestaurantOrHotelMinPrice()) + "€ " + ctx.getString(R.string.de_a) + " " + formatter.format(poi.getRestaurantOrHotelMaxPrice()) + "€";
                h.restaurant_price.setText(price_value);
            }
            else{
                h.restaurant_price.setText("");
            }

            // The guide line is only set for a non-empty vintage, which is inserted into the
            // restaurant_guide_michelin string; otherwise it is emptied.
            if(poi.getRestaurantVintage() != null && poi.getRestaurantVintage().length() > 0) {
                h.restaurant_guide.setText(String.format(ctx.getString(R.string.restaurant_guide_michelin), poi.getRestaurantVintage()));
            }
            else{
                h.restaurant_guide.setText("");
            }


        }
        return convertView;
    }

    /**
     * Returns the cooking type followed by " • ", cutting it when the cooking type and the price
     * text together would reach 40 characters.
     */
    private String displayrestaurantData(MTA2Restaurant poi){

        int stringSize = 40;

        NumberFormat formatter = new DecimalFormat("#");

        String price_value = "";

        if(poi.getRestaurantOrHotelMinPrice() != null && poi.getRestaurantOrHotelMinPrice() != -1 && poi.getRestaurantOrHotelMaxPrice() !=null && poi.getRestaurantOrHotelMaxPrice() != -1){
            price_value = formatter.format(poi.getRestaurantOrHotelMinPrice()) + "€ " + ctx.getString(R.string.de_a) + " " + formatter.format(poi.getRestaurantOrHotelMaxPrice()) + "€";
        }

        // Truncate the cooking type so that it fits next to the price
        if((poi.getCookingType().length() + price_value.length()) >= stringSize){
            // Example: a 12-character price and a 35-character cooking type total 47, which is at
            // least 40, so the first 40 - 3 - 12 = 25 characters are kept and "… • " is added.
            // With no price, a cooking type of 40 or more characters is cut to 37.
            return poi.getCookingType().substring(0, stringSize - 3 - price_value.length()) + "… • ";
        }
        else{
            return poi.getCookingType() + " • ";
        }
    }

    /**
     * Click handler that opens DatasheetRestaurantActivity for the tapped row, passing the
     * restaurant as JSON under the extra "poi_id". It starts the activity from the context given
     * to it, not from the adapter's activity.
     */
    public class ClickItem implements AdapterView.OnItemClickListener
    {
        Context ctx;

        ClickItem(Context _ctx)
        {
            ctx = _ctx;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id)
        {
            // Uses the enclosing adapter's getItem, so the clicked position must index this
            // adapter's list.
            MTA2Restaurant poi = getItem(position);

            final Intent i = new Intent(ctx,
                    DatasheetRestaurantActivity.class);
            i.putExtra("poi_id", poi.toJSON());
            ctx.startActivity(i);
        }
    }

    /**
     * ClickItem is an inner class bound to this adapter instance, which is how it reads this
     * adapter's data.
     */
    public ClickItem getNewClickItem(Context ctx)
    {
        return new ClickItem(ctx);
    }
}
