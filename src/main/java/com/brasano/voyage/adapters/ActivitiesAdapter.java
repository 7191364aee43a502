/*
 * List adapter that turns MTA2Activity items into activities_item rows, reusing recycled rows
 * through a Holder stored as the row's tag. Each row shows the name with auto-sized text, an image
 * loaded by Glide, the rating, the review count, the visit duration, a shortened subtitle tag and
 * the price. ClickItem is the matching item-click listener: it looks up the item by position in
 * this adapter and opens DatasheetActivityActivity with the item serialized to JSON. The adapter
 * keeps the list reference it is given.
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
import com.brasano.voyage.activities.DatasheetActivityActivity;
import com.brasano.voyage.models.MTA2Activity;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

    /**
     * Attributes.
     */
    private List<MTA2Activity> lPois = new ArrayList<>();
    private Activity ctx = null;
    private LayoutInflater inflater = null;
    int imageSize = -1;

    /**
     * Constructor of the class.
     *
     * @param mCtx       context.
     * @param pois       list of POI to display.
     */
    public ActivitiesAdapter(Activity mCtx, List<MTA2Activity> pois) {
        ctx = mCtx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 80 dp converted to pixels for the current screen density; at density 2.0 this gives 160.
        imageSize =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, ctx.getResources().getDisplayMetrics());
        lPois = pois;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return this.lPois.size();
    }

    @Override
    public MTA2Activity getItem(int position) {
        return this.lPois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ClickItem relies on position rather than id.
        return 0;
    }

    /**
     * The returned listener reads items from this adapter instance, so it must be attached to the
     * view that shows this adapter.
     */
    public ClickItem getNewClickItem(Context ctx){
        return new ClickItem(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder h = null;
        MTA2Activity poi = this.getItem(position);

        // A new row is inflated and its views looked up once; recycled rows reuse the Holder
        // stored in their tag.
        if (convertView == null) {
            h = new Holder();

            convertView = inflater.inflate(R.layout.activities_item, parent, false);

            h.activity_image = (ImageView) convertView.findViewById(R.id.activity_image);

            h.activity_name = (TextView) convertView.findViewById(R.id.activity_name);
            h.activity_tag = (TextView) convertView.findViewById(R.id.activity_tag);
            h.activity_price = (TextView) convertView.findViewById(R.id.activity_price);
            h.activity_nb_reviews = (TextView) convertView.findViewById(R.id.activity_nb_reviews);
            h.activity_duration = (TextView) convertView.findViewById(R.id.activity_duraiton_tv);
            h.activity_duration_layout = (LinearLayout) convertView.findViewById(R.id.activity_duration_layout);
            h.activity_name.setTag(h);

            h.activity_rating_bar = (RatingBar) convertView.findViewById(R.id.activity_rating_bar);

            convertView.setTag(h);

        } else {
            h = (Holder) convertView.getTag();
        }

        if (h != null && poi != null) {

            h.activity_name.setText(poi.getDisplay());
            // Text is auto-sized between 16 and 20 dp in 1 dp steps so long names fit the row.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(h.activity_name, 16, 20, 1, TypedValue.COMPLEX_UNIT_DIP);

            // A null image URL is replaced with an empty string before loading. The placeholder
            // shows while the image loads.
            Glide.with(ctx)
                    .load(poi.getImageURL() != null ? poi.getImageURL() : "")
                    .asBitmap()
                    .placeholder(R.drawable.recherche_resultat_sans_photo)
                    .priority(Priority.LOW)
                    .centerCrop()
                    .into(h.activity_image);

            // -1 or null means no rating, and the bar is then emptied.
            if (poi.getAvgRating() != null && poi.getAvgRating() != -1) {
                // The value passes through a string to become a float; for example, 4.5 becomes
                // "4.5" and then 4.5f.
                h.activity_rating_bar.setRating(Float.valueOf(String.valueOf(poi.getAvgRating())));
            } else {
                h.activity_rating_bar.setRating(0);
            }

            h.activity_nb_reviews.setText(String.format(ctx.getString(R.string.nb_reviews), poi.getNbReviews()));

            // An empty duration string hides the block with INVISIBLE, which keeps its space in
            // the layout, unlike GONE.
            if (Utils.getTimeStringFromDuration(poi.getVisitDuration()).length() > 0) {
                h.activity_duration_layout.setVisibility(View.VISIBLE);
                h.activity_duration.setText(String.format(ctx.getString(R.string.duration),
                        Utils.getTimeStringFromDuration(poi.getVisitDuration())));
            } else {
                h.activity_duration_layout.setVisibility(View.INVISIBLE);
            }

            // The tag holds only the subtitle and a separator; the price goes into its own view
            // below.
            h.activity_tag.setText(displayActivityData(poi));

            // Without a price, the text is cleared so a recycled row does not show the previous
            // item's price.
            if (poi.getActivityPrice() != null) {
                h.activity_price.setText(String.format(ctx.getString(R.string.des_price), String.valueOf(poi.getActivityPrice())));
            } else {
                h.activity_price.setText("");
            }

        }

        return convertView;
    }

    private String displayActivityData(MTA2Activity poi) {
        // When the price is null, String.valueOf gives "null", and that text still counts toward
        // the length limit below.
        String price_value = String.format(ctx.getString(R.string.des_price), String.valueOf(poi.getActivityPrice()));
        String displaytag = "";
        // When the subtitle and formatted price together reach 40 characters, the subtitle is cut
        // to 37 minus the price length, then an ellipsis and bullet are added. For example, a
        // 35-character subtitle with a 7-character price (42 in total) keeps its first 30
        // characters. A null subtitle returns "".
        if (poi.getSubtitle() != null && poi.getSubtitle().length() + price_value.length() >= 40) {
            displaytag = poi.getSubtitle().substring(0, 37 - price_value.length()) + "\u2026 \u2022 ";
        } else if (poi.getSubtitle() != null) {
            displaytag = poi.getSubtitle() + " \u2022 ";
        }
        return displaytag;
    }

    /**
     * Caches one row's views so getView does not repeat findViewById on recycled rows.
     */
    private class Holder {

        public ImageView activity_image = null;
        public RatingBar activity_rating_bar = null;
        private TextView activity_nb_reviews = null;
        private TextView activity_duration = null;
        private TextView activity_name = null;
        private TextView activity_price = null;
        private TextView activity_tag = null;
        private LinearLayout activity_duration_layout = null;
    }

    /**
     * Item-click listener bound to the enclosing adapter.
     */
    public class ClickItem implements AdapterView.OnItemClickListener {

        Context ctx = null;

        ClickItem(Context c) {
            ctx = c;
        }

        @Override

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            MTA2Activity poi = ActivitiesAdapter.this.getItem(position);

            Intent i = new Intent(ctx, DatasheetActivityActivity.class);
            // The whole item goes as JSON under the "poi_id" key. No new-task flag is set, so ctx
            // should be an Activity.
            i.putExtra("poi_id", poi.toJSON());
            ctx.startActivity(i);

        }

    }

}
