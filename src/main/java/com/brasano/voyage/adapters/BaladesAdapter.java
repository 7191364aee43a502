/*
 * A list adapter that shows paths as rows and opens a path's detail screen when one is tapped.
 * getView inflates poi_list_item only when no recycled row is offered and keeps the row's child
 * views in a Holder stored as the row's tag. It then fills in the title, city, star image, first
 * transport icon, joined tag line, a Glide-loaded square picture and a flag drawable picked by row
 * number. ClickItem, obtained through getNewClickItem, is a separate item-click listener that
 * reads the tapped path back through getItem. It then starts DatasheetParcoursActivity with that
 * path's id, title and coordinates.
 */
package com.brasano.voyage.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.models.MTA2Coordinate;
import com.brasano.voyage.models.MTA2PathLight;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaladesAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, which is kept as given, not copied;
     * getCount and getItem read it directly, so a null list fails on the first getCount.
     */
    private List<MTA2PathLight> lPois = new ArrayList<>();
    private Context ctx = null;
    private LayoutInflater inflater = null;
    private static final String ISFROM_DESTINATION_EXTRA = "isFromDestination";
    /**
     * Side in pixels of the square bitmap Glide decodes, derived from 80 dp: for example 240 px on
     * a screen whose display density is 3.0.
     */
    int imageSize = -1;

    public  BaladesAdapter(Context ctx, List<MTA2PathLight> pois){
        this.ctx = ctx;

        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, this.ctx.getResources().getDisplayMetrics());

        lPois = pois;
    }


    public int getCount()
    {
        return lPois.size();
    }

    public MTA2PathLight getItem(int position)
    {
        return lPois.get(position);
    }

    /**
     * Always 0, so rows have no stable ids and the id passed to onItemClick carries nothing;
     * ClickItem relies on the position instead.
     */
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Each call makes a new listener; it resolves rows through this adapter's getItem, so it only
     * gives the right path when attached to the list this adapter backs.
     */
    public ClickItem getNewClickItem(Context ctx)
    {
        return new ClickItem(ctx);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder h = null;

        MTA2PathLight path = getItem(position);

        if (convertView == null)
        {
            h = new Holder();

            // The parent is passed so the row's root layout parameters are resolved against it,
            // but attachToRoot is false because the list adds the row itself.
            convertView = inflater.inflate(R.layout.poi_list_item, parent, false);

            h.poi_name = (TextView)convertView.findViewById(R.id.poi_name);
            h.poi_localite = (TextView)convertView.findViewById(R.id.poi_localite);
            h.poi_infos = (TextView)convertView.findViewById(R.id.poi_infos);
            h.poi_distance = (TextView)convertView.findViewById(R.id.poi_distance);
            h.poi_category = (ImageView)convertView.findViewById(R.id.poi_category);
            h.poi_stars = (ImageView)convertView.findViewById(R.id.poi_stars);
            h.poi_image = (ImageView)convertView.findViewById(R.id.poi_image);

            h.image_flag_cat = (ImageView)convertView.findViewById(R.id.imageFlag);
            h.image_flag_cat_logo = (ImageView)convertView.findViewById(R.id.imageTag);

            // The Holder is also stored on these image views, so code that has only one of them
            // can reach the whole row.
            h.image_flag_cat.setTag(h);
            h.image_flag_cat_logo.setTag(h);

            h.poi_stars.setTag(h);
            h.poi_category.setTag(h);
            convertView.setTag(h);
        }
        else
        {
            // A recycled row already carries the Holder stored as its tag when it was first
            // inflated.
            h = (Holder)convertView.getTag();
        }

        // When the path is null, a recycled row keeps the contents of whatever row it showed
        // before.
        if (h != null && path != null)
        {

            h.poi_name.setText(path.getTitle());
            h.poi_localite.setText(path.getCity());

            if (path.getCoordinates() != null) {
                h.poi_distance.setText((getDistanceFromCoordinates(path.getCoordinates())));
            }

            // A value of -1 means no stars. The image is set only when Utils returns a positive
            // resource id, and cleared otherwise.
            if (path.getStars() != -1 && Utils.getStarsFromNumber(ctx, path.getStars()) > 0) {
                h.poi_stars.setImageResource(Utils.getStarsFromNumber(ctx, path.getStars()));
            } else {
                h.poi_stars.setImageDrawable(null);
            }

            // A 0 id from getImageFromCategory leaves this view with no image.
            h.poi_category.setImageResource(getImageFromCategory(path));

            // Final copy so the Glide target below can reach it. The picture is decoded as an
            // imageSize × imageSize centre-cropped bitmap at low priority, with a placeholder
            // while it loads; the target is tied to the image view, so a new load for a recycled
            // row cancels the earlier one.
            final Holder holder = h;

            // Tags are joined with " • ", so a path with tags A and B reads "A • B".
            h.poi_infos.setText(getInfosFromTags(path));

            // POI picture
            Glide.with(ctx).load(path.getImageURL()).asBitmap().override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).priority(Priority.LOW).centerCrop().into(new BitmapImageViewTarget(holder.poi_image) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    // Overriding onResourceReady without calling super sets the bitmap directly,
                    // so the GlideAnimation passed in is never run.
                    holder.poi_image.setImageBitmap(null);
                    holder.poi_image.setImageBitmap(resource);
                }
            });

            // Looks up a drawable named from the 1-based row number: position 0 gives
            // "pic_liste_flag1", position 4 gives "pic_liste_flag5"; getIdentifier returns 0 when
            // no drawable has that name.
            int flagId = ctx.getResources().getIdentifier("pic_liste_flag" + (position + 1), "drawable", ctx.getApplicationInfo().packageName);

            // When no drawable matches, the flag view keeps whatever image it already had,
            // possibly from a recycled row.
            if (flagId > 0) {
                h.image_flag_cat.setImageResource(flagId);
            }

            // Every bound row shows the flag and hides the tag logo, whatever the path holds.
            h.image_flag_cat.setVisibility(View.VISIBLE);
            h.image_flag_cat_logo.setVisibility(View.INVISIBLE);


        }

        return convertView;
    }

    /**
     * Uses the drawable of the first transport type. Returns 0, no image, when the list is null or empty.
     */
    private int getImageFromCategory(MTA2PathLight path) {
        if (path.getTransportTypes() != null && path.getTransportTypes().size() > 0) {
            return path.getTransportTypes().get(0).getDrawableFromType();
        } else {

            return 0;

        }
    }

    private String getInfosFromTags(MTA2PathLight path) {
        // The separator is added only once text exists, so there is never a leading bullet; an
        // empty tag list gives "".
        String tags = "";

        for (MTA2TagType tag : path.getTags()) {
            if (tags.length() > 0) {
                tags += " • ";
            }
            tags += tag.toString();
        }

        return tags;
    }

    private String getDistanceFromCoordinates(MTA2Coordinate coordinates) {
        // Returns "" whatever the coordinates, so the distance view is set to empty text.
        return "";
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private class Holder
    {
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
     * Each tap starts a new DatasheetParcoursActivity from the context given at construction.
     */
    public class ClickItem implements AdapterView.OnItemClickListener {
        Context ctx;

        ClickItem(Context ctx){
            this.ctx = ctx;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            MTA2PathLight poi = getItem(position);

            Intent intent = new Intent(ctx,DatasheetParcoursActivity.class);

            intent.putExtra("parcours_id", poi.getID());
            intent.putExtra("parcours_name", poi.getTitle());
            intent.putExtra("currentCoordinate", poi.getCoordinates());
            // Marks the detail screen as opened from a destination list.
            intent.putExtra(ISFROM_DESTINATION_EXTRA, true);

            ctx.startActivity(intent);
        }
    }
}
