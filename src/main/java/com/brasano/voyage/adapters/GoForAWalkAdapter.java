/*
 * Feeds a list view with rows for MTA2Element places, building each row from poi_list_item and
 * reusing rows through a Holder kept in the view's tag. For each row, getView shows the name,
 * city, star image, transport icon and joined tag text, and Glide loads the photo. The tag badge
 * and its logo appear only when the joined tag text is not empty. The element list is the caller's
 * own list, not a copy.
 */
package com.brasano.voyage.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasano.voyage.R;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.models.MTA2TransportType;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoForAWalkAdapter extends BaseAdapter {

    private List<MTA2Element> lPois = new ArrayList<>();
    private Context ctx = null;
    private LayoutInflater inflater = null;
    int imageSize = -1;

    public GoForAWalkAdapter(Context ctx, List<MTA2Element> pois) {
        this.ctx = ctx;
        this.inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Converts 80 dp to pixels for the current screen density, truncated to int; at density
        // 2.0 this gives 160.
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, this.ctx.getResources().getDisplayMetrics());
        // The caller's list is stored by reference, so changes the caller makes to it are what
        // getCount and getItem read.
        this.lPois = pois;
    }

    @Override
    public int getCount() {

        return lPois.size();
    }

    @Override
    public MTA2Element getItem(int position) {

        return lPois.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MTA2Element poi = getItem(position);
        Holder h = null;
        // A recycled row already carries its Holder in its tag, so the child views are only looked
        // up once per inflated row.
        if (convertView == null) {
            h = new Holder();
            convertView = inflater.inflate(R.layout.poi_list_item, null);
            h.poi_name = (TextView) convertView.findViewById(R.id.poi_name);
            h.poi_localite = (TextView) convertView.findViewById(R.id.poi_localite);
            h.poi_infos = (TextView) convertView.findViewById(R.id.poi_infos);
            h.poi_distance = (TextView) convertView.findViewById(R.id.poi_distance);
            h.poi_category = (ImageView) convertView.findViewById(R.id.poi_category);
            h.poi_stars = (ImageView) convertView.findViewById(R.id.poi_stars);
            h.poi_image = (ImageView) convertView.findViewById(R.id.poi_image);
            h.image_flag_cat = (ImageView) convertView.findViewById(R.id.imageFlag);
            h.image_flag_cat_logo = (ImageView) convertView.findViewById(R.id.imageTag);
            // The same Holder is also stored on several child views, so code that gets one of
            // those views can reach the whole row's holder.
            h.image_flag_cat.setTag(h);
            h.image_flag_cat_logo.setTag(h);
            h.poi_image.setTag(h);
            h.poi_stars.setTag(h);
            h.poi_category.setTag(h);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        // A row is left as inflated or recycled when the element at this position is null.
        if (h != null && poi != null) {
            h.poi_name.setText(poi.getDisplay());
            h.poi_localite.setText(poi.getCity());
            if (poi.getCoordinates() != null) {
                h.poi_distance.setText(getDistanceFromCoordinates(poi.getCoordinates()));
            }
            // A star count of -1 means there is none, and a lookup result of 0 or less is not used
            // as an image resource; the stars are then cleared.
            if (poi.getNbStars() != -1 && Utils.getStarsFromNumber(ctx, poi.getNbStars()) > 0) {
                h.poi_stars.setImageResource(Utils.getStarsFromNumber(ctx, poi.getNbStars()));
            } else {
                h.poi_stars.setImageDrawable(null);
            }
            // The value 0 from getImageFromCategory means there is no transport type.
            h.poi_category.setImageResource(getImageFromCategory(poi));
            h.poi_infos.setText(getInfosFromTags(poi));

            // Glide shows the placeholder drawable until the image at the element's URL has
            // loaded; dontAnimate turns off the fade between them.
            Glide.with(ctx).load(poi.getImageURL()).placeholder(R.drawable.recherche_resultat_sans_photo).dontAnimate().into(h.poi_image);
            // Non-empty joined text means the tag list has at least one entry, so get(0) below is
            // in range.
            if (getInfosFromTags(poi).length() > 0) {
                h.image_flag_cat.setVisibility(View.VISIBLE);
                h.image_flag_cat_logo.setImageResource(MTA2TagType.getImageLogoForValue(poi.getTags().get(0)));
                h.image_flag_cat_logo.setVisibility(View.VISIBLE);
            } else {
                h.image_flag_cat.setVisibility(View.GONE);
                h.image_flag_cat_logo.setVisibility(View.GONE);
            }


        }

        return convertView;

    }

    /**
     * ClickItem is an inner class that calls the adapter's getItem, so it can only be created
     * through an adapter instance.
     */
    public ClickItem getNewClickItem(Context ctx) {

        return new ClickItem(ctx);
    }

    public class ClickItem implements AdapterView.OnItemClickListener {
        Context ctx;

        ClickItem(Context _ctx) {
            this.ctx = _ctx;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            getItem(position);

        }
    }

    private class Holder {
        private ImageView poi_image = null;
        private TextView poi_name = null;
        private TextView poi_localite = null;
        private TextView poi_distance = null;
        private TextView poi_infos = null;
        private ImageView poi_category = null;
        private ImageView poi_stars = null;
        private ImageView image_flag_cat = null;
        private ImageView image_flag_cat_logo = null;
    }

    /**
     * Uses only the first transport type; returns 0, no image, when the list is null or empty.
     */
    private int getImageFromCategory(MTA2Element poi) {
        if (poi.getTransportTypes()!=null && poi.getTransportTypes().size()>0) {
            return poi.getTransportTypes().get(0).getDrawableFromType();
        }
        return 0;
    }

    /**
     * Joins the tag names with a spaced bullet between them, as in "A • B" for tags A and B, and
     * returns "" for an empty list. The tag list must not be null, because the loop reads it
     * directly.
     */
    private String getInfosFromTags(MTA2Element poi) {

        String tags = "";
        for (MTA2TagType tag: poi.getTags()) {
            if (tags.length() > 0) tags += " \u2022 ";
            tags += tag.toString();
        }
        return tags;
    }

    private String getDistanceFromCoordinates(MTA2Coordinate coordinates) {
        return "";
    }
}
