package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasano.voyage.activities.DatasheetAroundMeActivity;
import com.brasano.voyage.map.MapboxManager;

/** SearchAroundMeItemViewHolder
 *
 * This class is used to manage a cell that opens the "around me" datasheet.
 */

public class SearchAroundMeItemViewHolder extends RecyclerView.ViewHolder implements
View.OnClickListener {


    /** Context object **/
    private Context context = null;
    
    /**
     * Constructor
     *
     * @param itemView The view that contains the graphical information inside the cell
     * @param _ctx The context object
     **/
    public SearchAroundMeItemViewHolder(View itemView,Context _ctx){
        super(itemView);

        this.context = _ctx;

        // The whole cell is the click target.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){

        // Map data and the visible POIs are cleared before the datasheet is started.
        MapboxManager.clearData (true);
        MapboxManager.clearVisiblePois();

        Intent i = new Intent(context,DatasheetAroundMeActivity.class);
        // The "load_around_me" key must match the one DatasheetAroundMeActivity reads.
        i.putExtra("load_around_me", true);
        context.startActivity(i);

    }

}
