/*
 * Builds one menu row by inflating menu_item_view into this LinearLayout, then filling its label
 * and icon from a MenuItem's resource ids.
 */
package com.brasano.voyage.menu.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasano.voyage.R;
import com.brasano.voyage.menu.models.MenuItem;

public class MenuItemView extends LinearLayout {

    public MenuItemView(Context context, MenuItem item) {
        super(context);
        //Inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true adds the inflated children to this view, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.menu_item_view, this, true);

        //Get view's children
        TextView menuItemLabelView = ((TextView) findViewById(R.id.menu_item_label));
        ImageView icon = (ImageView) findViewById(R.id.menu_item_icon);

        // The int overload of setText treats getIdTitle as a string resource id, not as a number
        // to print.
        menuItemLabelView.setText(item.getIdTitle());
        icon.setImageResource(item.getIdIcon());
    }
}
