/*
 * Binds one search-result row and handles taps on it: bindSearchItemWithElement fills the title,
 * subtitle and thumbnail from an MTA2Element and remembers it, and onClick later reads that
 * element. A tap saves the element to the database, then opens a screen chosen by its type: the
 * destination datasheet for Admin, Country and City, the map for Poi, or the route datasheet for
 * Path. Until an element is bound, taps do nothing.
 */
package com.brasano.voyage.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.DatasheetDestinationActivity;
import com.brasano.voyage.activities.DatasheetParcoursActivity;
import com.brasano.voyage.activities.MapActivity;
import com.brasano.voyage.helpers.StringHelper;
import com.brasano.voyage.models.MTA2Element;
import com.brasano.voyage.models.MTA2ElementType;
import com.brasano.voyage.models.MTA2MapPoi;

import java.util.Locale;

public class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String DESTINATION_EXTRA = "destination";
    private static final String INTENT_IS_FROM_DESTINATION = "isFromDestination";

    private ImageView imageView = null;
    private TextView txtViewTitle = null;
    private TextView txtViewSubtitle = null;
    private Context context = null;

    /**
     * Set by each bind, even to null; null makes onClick ignore taps.
     */
    private MTA2Element currentElement = null;

    int imageSize = -1;

    public SearchItemViewHolder(View itemView, Context context){
        super(itemView);

        this.context = context;
        txtViewTitle = (TextView) itemView.findViewById(R.id.element_simple_cell_title);
        imageView = (ImageView)itemView.findViewById(R.id.element_simple_cell_image_view);
        txtViewSubtitle = (TextView) itemView.findViewById(R.id.element_simple_cell_subtitle);

        // 80 dp in pixels for this screen, e.g. 160 at density 2.0; Glide decodes thumbnails to
        // this square size.
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.context.getResources().getDisplayMetrics());

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(currentElement != null){

            // DBFlow save writes the element to the table that AppDatabase.fetchAsyncSearchHistory
            // reads for the search history.
            currentElement.save();

            if(currentElement.getType() == MTA2ElementType.Admin || currentElement.getType() == MTA2ElementType.Country || currentElement.getType() == MTA2ElementType.City){
                Intent i = new Intent(context, DatasheetDestinationActivity.class);
                i.putExtra(DESTINATION_EXTRA, currentElement);
                context.startActivity(i);
            }

            if(currentElement.getType() == MTA2ElementType.Poi){
                Intent i = new Intent(context, MapActivity.class);
                // The map gets a reduced MTA2MapPoi carrying only ID, display name and type, not
                // the element itself.
                MTA2MapPoi element = new MTA2MapPoi();
                element.setID(currentElement.getID());
                element.setName(currentElement.getDisplay());
                element.setType(MTA2ElementType.Poi);
                i.putExtra("currentPoi",element);

                // The coordinate extra is added only when a location exists, so receivers must
                // handle its absence.
                if(currentElement.getLocation() != null)
                    i.putExtra("currentCoordinate", currentElement.getLocation().getCoordinate());

                i.putExtra(INTENT_IS_FROM_DESTINATION, false);
                context.startActivity(i);
            }

            if(currentElement.getType() == MTA2ElementType.Path){
                Intent i = new Intent(context, DatasheetParcoursActivity.class);
                i.putExtra("parcours_id", currentElement.getID());
                i.putExtra("parcours_name",currentElement.getDisplay());

                if(currentElement.getLocation() != null)

                    i.putExtra("currentCoordinate", currentElement.getLocation().getCoordinate());

                i.putExtra(INTENT_IS_FROM_DESTINATION, false);
                context.startActivity(i);
            }
        }
    }

    public void bindSearchItemWithElement(MTA2Element element, String textSearched){

        currentElement = element;

        if(element != null){

            //Title couleur case indépendante si la recherche recherche que dans un seul champ
            if(txtViewTitle != null && element.getDisplay() != null){
                String title = element.getDisplay();

                final Spannable customText = new SpannableString(title);

                if (!StringHelper.isNullOrEmpty(textSearched)) {
                    // Only the title is lowercased; textSearched is used as given, so it matches
                    // only if it is already lowercase. E.g. title Paris with query ar gives start
                    // 1.
                    int start = title.toLowerCase(Locale.getDefault()).indexOf(textSearched);
                    //S'assurer qu'il a bien trouvé le mot
                    if(start != -1){
                        // Both spans run from start to start plus query length, 1 to 3 in that
                        // example, colouring and bolding the match.
                        customText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bluish_green)), start, textSearched.length() + start, 0);
                        customText.setSpan(new StyleSpan(Typeface.BOLD), start, textSearched.length() + start, 0);
                    }
                }

                txtViewTitle.setText(customText, TextView.BufferType.SPANNABLE);
            }

            if(txtViewSubtitle != null){
                // A null or empty subtitle falls back to the localized name of the element's type.
                if(StringHelper.isNullOrEmpty(element.getSubtitle()))
                    txtViewSubtitle.setText(element.getType().getDisplayString(context));
                else
                    txtViewSubtitle.setText(element.getSubtitle());
            }

            if(imageView != null){
                // Without a URL the no-photo drawable is set directly, so a recycled row does not
                // keep a previous picture; with a URL it shows as placeholder while loading.
                if(element.getImageURL() != null)
                    Glide.with(context).load(element.getImageURL()).override(imageSize, imageSize).placeholder(R.drawable.recherche_resultat_sans_photo).dontAnimate().into(imageView);
                else
                    imageView.setImageResource(R.drawable.recherche_resultat_sans_photo);
            }
        }
    }
}
