/*
 * Shows search results in a RecyclerView, optionally headed by an "around me" cell. updateData
 * stores the results and the searched text. When geolocation is enabled in the application and a
 * location permission is granted, it also inserts a null at position 0, which getItemViewType
 * turns into the around-me cell. Every other row is bound with its element and the searched text.
 */
package com.brasano.voyage.adapters;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasano.voyage.R;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.adapters.viewholders.SearchAroundMeItemViewHolder;
import com.brasano.voyage.adapters.viewholders.SearchItemViewHolder;
import com.brasano.voyage.models.MTA2Element;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static int SEARCH_CELL_TYPE_AROUND_ME = 0;
    public static int SEARCH_CELL_TYPE_ELEMENT = 1;
    boolean displayAroundMeCell = false;
    String textSearched;
    List<MTA2Element> listElements = new ArrayList<>();
    Context ctx = null;
    LayoutInflater inflater = null;

    public SearchAdapter(Context _ctx)
    {
        ctx = _ctx;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Update data into the adapter
     */
    public void updateData(List<MTA2Element> listElements,String textSearched,boolean _displayAroundMeCell)
    {
        if (listElements == null)
        {
            this.listElements = new ArrayList<MTA2Element>();
        }
        else
        {
            // The caller's list is stored without copying, so the null header inserted below goes
            // into that same list.
            this.listElements = listElements;
        }
        this.textSearched = textSearched;
        this.displayAroundMeCell = _displayAroundMeCell;

        // The around-me cell is forced off, whatever the caller asked for, unless geolocation is
        // enabled app-wide and either fine or coarse location permission is granted.
        if (!VoyageApplication.getInstance().geolocIsEnabled || !locationPermissionEnable())
        {
            this.displayAroundMeCell = false;
        }

        // A null first element stands for the "around me" cell
        if (displayAroundMeCell)
        {
            // Shifts every result down by one. No notifyDataSetChanged is called here, so the
            // RecyclerView shows the change only after the caller notifies it.
            this.listElements.add(0, null);
        }
    }

    private boolean locationPermissionEnable() {
        return (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean isDisplayAroundMeCell()
    {
        return displayAroundMeCell;
    }

    @Override
    public int getItemCount() {
        return listElements.size();
    }

    private MTA2Element getItem(int position)
    {
        return listElements.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the around-me cell only while displayAroundMeCell is true; otherwise it is
        // an ordinary result.
        return (isPositionHeader(position) && displayAroundMeCell) ? SEARCH_CELL_TYPE_AROUND_ME : SEARCH_CELL_TYPE_ELEMENT;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;

        if(viewType == SEARCH_CELL_TYPE_AROUND_ME){
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_around_me_cell,parent,false);
            holder = new SearchAroundMeItemViewHolder(v,ctx);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_simple_cell, parent, false);
            holder = new SearchItemViewHolder(v, ctx);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Around-me cells carry no data, so only result rows are bound; the null check skips the
        // header slot.
        if(holder instanceof SearchItemViewHolder){

            MTA2Element element = getItem(position);
            if(element != null && ctx !=null){
                ((SearchItemViewHolder) holder).bindSearchItemWithElement(element,this.textSearched);
            }

        }else if(holder instanceof SearchAroundMeItemViewHolder){

        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();

        inflater = null;
        ctx = null;
        textSearched = null;
        listElements = null;
    }

    /**
     * These two helpers give callers the row kind at a position. They go through getItemViewType,
     * so they agree with the cells actually created.
     */
    public boolean isItemTypeAroundMeAtPosition(int position){
        return getItemViewType(position) == SEARCH_CELL_TYPE_AROUND_ME;
    }

    public boolean isItemTypeElementAtPosition(int position){
        return getItemViewType(position) ==  SEARCH_CELL_TYPE_ELEMENT;
    }

}
