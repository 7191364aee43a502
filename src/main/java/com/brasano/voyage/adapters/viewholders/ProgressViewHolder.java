package com.brasano.voyage.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.brasano.voyage.R;

/**
 * Holder of the loading footer row (layout ptr_footer) shown while the next page loads.
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
    }
}
