/*
 * Holds a row that has no bound data: the constructor only looks up the row's background layout by
 * id and keeps it in a field.
 */
package com.brasano.voyage.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasano.voyage.R;

public class HomeVoidViewHolder extends RecyclerView.ViewHolder{

    private RelativeLayout mainView = null;

    public HomeVoidViewHolder(final View itemView) {
        super(itemView);
        mainView = (RelativeLayout) itemView.findViewById(R.id.main_view_bg);
    }
}
