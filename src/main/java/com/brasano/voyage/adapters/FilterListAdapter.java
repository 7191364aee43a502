/*
 * A list adapter for filter choices, where each row shows a filter's title, an optional icon and a
 * check mark. iconsType, fixed at construction, chooses between no icon, a star image taken from
 * the filter's tag number, or a tag logo. getView reuses recycled rows through a Holder kept in
 * the row's tag. ClickItem flips the tapped filter's selected flag and then calls
 * notifyDataSetChanged, so the check mark redraws. getData returns the same list, carrying the
 * updated flags back to the caller.
 */
package com.brasano.voyage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.FilterActivity;
import com.brasano.voyage.models.MTA2TagType;
import com.brasano.voyage.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends BaseAdapter {

    private List<FilterActivity.MTA2_Filter> lFilters = new ArrayList<>();
    private Context ctx = null;
    private LayoutInflater inflater = null;
    /**
     * No icon is shown and the image view is removed from the layout.
     */
    public static final int ICON_TYPE_NONE  = 0;
    /**
     * The icon is a star image chosen from the filter's tag.
     */
    public static final int ICON_TYPE_STARS = 1;
    /**
     * The icon is the tag logo for the filter's tag value.
     */
    public static final int ICON_TYPE_WANT_TO = 2;
    /**
     * Replaced by the constructor argument; a value other than the three constants leaves the icon
     * visible without setting any image.
     */
    private int iconsType = -1;

    public  FilterListAdapter(Context ctx, List<FilterActivity.MTA2_Filter> filters, int iconsType){
        this.ctx = ctx;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.iconsType = iconsType;

        // Kept as given; clicks change the selected flags on these same filter objects.
        lFilters = filters;
    }


    public int getCount()
    {
        return lFilters.size();
    }

    public FilterActivity.MTA2_Filter getItem(int position)
    {
        return lFilters.get(position);
    }

    public long getItemId(int position)
    {
        // Always 0, so ClickItem works from the position, not the id.
        return 0;
    }

    public ClickItem getNewClickItem(Context ctx)
    {
        return new ClickItem(ctx);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder h = null;

        FilterActivity.MTA2_Filter  filter = getItem(position);

        if (convertView == null)
        {
            h = new Holder();

            convertView = inflater.inflate(R.layout.filter_checkbox_line_item, null);

            h.filter_name = (TextView)convertView.findViewById(R.id.filter_name);
            h.checkBox = (ImageView)convertView.findViewById(R.id.checkBox);
            h.filter_image = (ImageView)convertView.findViewById(R.id.filter_image);

            h.checkBox.setTag(Integer.valueOf(position));

            convertView.setTag(h);
        }
        else
        {
            h = (Holder)convertView.getTag();
        }

        if (h != null && filter != null)
        {

            h.filter_name.setText(filter.getTitle());

            // Visibility is set on every bind, so a recycled row never keeps the previous setting.
            if(iconsType != ICON_TYPE_NONE){
                h.filter_image.setVisibility(View.VISIBLE);
                if(iconsType == ICON_TYPE_STARS){
                    // The filter's tag is read as a star count, so Utils.getStarsFromNumber picks
                    // the matching drawable.
                    h.filter_image.setImageResource(Utils.getStarsFromNumber(ctx,filter.getTag()));
                }else if(iconsType == ICON_TYPE_WANT_TO){

                    h.filter_image.setImageResource(MTA2TagType.getImageLogoForValue(filter.getTag()));
                }
            }else {
                h.filter_image.setVisibility(View.GONE);
            }
            // The check mark is an ImageView whose selected state follows the filter's flag; it is
            // set on every bind, so recycled rows show the current choice.
            h.checkBox.setSelected(filter.isSelected());

        }

        return convertView;
    }

    private class Holder
    {
        private ImageView filter_image = null;
        private TextView filter_name = null;
        private ImageView checkBox = null;
    }

    /**
     * The caller's own list, so it reflects every toggle made through ClickItem.
     */
    public List<FilterActivity.MTA2_Filter> getData(){
        return lFilters;
    }

    public class ClickItem implements AdapterView.OnItemClickListener {
        Context ctx;

        ClickItem(Context ctx){
            this.ctx = ctx;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            FilterActivity.MTA2_Filter filter = getItem(position);
            // Toggles the flag, for example from selected to not selected, directly on the list's
            // object.
            filter.setSelected(!filter.isSelected());

            // Without this the row would keep showing the old check mark until it is next rebound.
            notifyDataSetChanged();
        }
    }
}
