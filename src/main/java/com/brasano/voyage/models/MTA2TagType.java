/*
 * Defines eleven tag categories that Gson maps from the JSON codes "1" to "11". It turns each
 * category into a localized label and into drawable ids for several screens. The map-marker
 * helpers combine a step's tags with filter state held in the FilterRequestManager singleton: a
 * want-to-see choice, a Michelin selection and a set of wanted category codes. Each of these is
 * checked only if the one before it passed. The numeric type stored in each constant is what gets
 * compared with the wanted codes, so it must stay aligned with the serialized names.
 */
package com.brasano.voyage.models;

import com.google.gson.annotations.SerializedName;
import com.brasano.voyage.R;
import com.brasano.voyage.activities.VoyageApplication;
import com.brasano.voyage.managers.FilterRequestManager;

import java.util.List;

public enum MTA2TagType
{
    @SerializedName("1")
    Impressed(1),
    @SerializedName("2")
    Zen(2),
    @SerializedName("3")
    Kids(3),
    @SerializedName("4")
    Nature(4),
    @SerializedName("5")
    Art(5),
    @SerializedName("6")
    Heritage(6),
    @SerializedName("7")
    Entertainment(7),
    @SerializedName("8")
    OffTheTrack(8),
    @SerializedName("9")
    Romantic(9),
    @SerializedName("10")
    ByNight(10),
    @SerializedName("11")
    Unmissable(11);

    /**
     * The numeric code of the tag. In each constant it equals the serialized name and is one more
     * than the ordinal. checkIfTagsIsInCriterias looks this value up in the wanted-category
     * selection.
     */
    private int type;
    MTA2TagType(int numericType)
    {
        type = numericType;
    }

    public int getNumericType()
    {
        return type;
    }

    /**
     * Builds a localized label by reading a string resource through the application singleton's
     * context, so VoyageApplication must exist before any tag is printed or joined into a string.
     * The default branch is never reached for a constant, because every value has a case. Java
     * still needs it so that result is definitely assigned.
     */
    public String toString()
    {
        String result;

        switch (this)
        {
            case Impressed:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.pleinlavue);
                break;
            case Zen:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.moment_zen);
                break;
            case Kids:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.kids_friendly);
                break;
            case Nature:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.nature);
                break;
            case Art:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.art_et_culture);
                break;
            case Heritage:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.patrimoine);
                break;
            case Entertainment:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.divertissement);
                break;
            case OffTheTrack:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.hors_des_sentiers_battus);
                break;
            case Romantic:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.romantique);
                break;
            case ByNight:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.by_night);
                break;
            case Unmissable:
                result = VoyageApplication.getInstance().getApplicationContext().getString(R.string.immanquable);
                break;
            default:
                result = "Unknown";
                break;
        }

        return result;
    }


    // 11 images à afficher, en fonction du type
    public static int getImageLogoForValue(int mta2TagType)
    {
        // Maps a raw numeric code to its criteria icon. For example, 4 gives critere_nature, while
        // any code outside 1 to 11, such as 0 or 12, matches no case and returns 0, which is not a
        // valid resource id. Java picks this int overload when a caller passes getNumericType();
        // passing the enum itself picks the map-icon overload below.
        int resource = 0;
        switch (mta2TagType)
        {
            case 1:
                resource = R.drawable.critere_pleinlavue;
                break;
            case 2:
                resource = R.drawable.critere_momentzen;
                break;
            case 3:
                resource = R.drawable.critere_kidsfriendly;
                break;
            case 4:
                resource = R.drawable.critere_nature;
                break;
            case 5:
                resource = R.drawable.critere_artetculture;
                break;
            case 6:
                resource = R.drawable.critere_patrimoine;
                break;
            case 7:
                resource = R.drawable.critere_divertissement;
                break;
            case 8:
                resource = R.drawable.critere_horssentiers;
                break;
            case 9:
                resource = R.drawable.critere_romantique;
                break;
            case 10:
                resource = R.drawable.critere_bynight;
                break;
            case 11:
                resource = R.drawable.critere_immanquable;
                break;
        }

        return resource;
    }

    // 11 images à afficher, en fonction du type - Autre liste
    public static int getImageLogoForValue(MTA2TagType mta2TagType)
    {
        // Returns the map_ icon for a tag. Switching on a null argument throws
        // NullPointerException, and the initial 0 is never returned for a constant because every
        // value has a case.
        int resource = 0;
        switch (mta2TagType)
        {
            case Impressed:
                resource = R.drawable.map_pleinlavue;
                break;
            case Zen:
                resource = R.drawable.map_momentzen;
                break;
            case Kids:
                resource = R.drawable.map_kidsfriendly;
                break;
            case Nature:
                resource = R.drawable.map_nature;
                break;
            case Art:
                resource = R.drawable.map_artetculture;
                break;
            case Heritage:
                resource = R.drawable.map_patrimoine;
                break;
            case Entertainment:
                resource = R.drawable.map_divertissement;
                break;
            case OffTheTrack:
                resource = R.drawable.map_horssentiers;
                break;
            case Romantic:
                resource = R.drawable.map_romantique;
                break;
            case ByNight:
                resource = R.drawable.map_bynight;
                break;
            case Unmissable:
                resource = R.drawable.map_immanquable;
                break;
        }

        return resource;
    }

    /**
     * The result depends only on the want-to-see state. It is true when getWantToSee_filters()
     * returns null, or when the selected want-to-see codes include 0. The selected codes are only
     * queried when the filter list is not null.
     */
    public static boolean isPathTagsMatchFilter(List<MTA2TagType> mta2TagTypes,Integer michelinStar)
    {
        boolean hasStarFilter = false;
        boolean result = false;

        if (FilterRequestManager.getInstance().getWantToSee_filters() == null)
            hasStarFilter = true;
        else if (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() > 0 && FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(0))
            hasStarFilter = true;

        result = hasStarFilter;

        return result;
    }

    /**
     * Runs three checks in a chain, and each one needs the previous one to pass. First, the
     * want-to-see list must be null or its selection must include code 1. Second, the Michelin
     * selection must be empty or contain michelinStar. Third, the wanted categories must be empty
     * or share a code with the tags. Example: want-to-see {1}, Michelin {2}, wanted {5}, tags
     * [Art] and star 2 gives true. The same call with star 3 fails the second check and gives
     * false.
     */
    public static boolean isPoiTagsMatchFilter(List<MTA2TagType> mta2TagTypes,Integer michelinStar)
    {
        boolean hasStarFilter = false;
        boolean result = false;

        if (FilterRequestManager.getInstance().getWantToSee_filters() == null)
            hasStarFilter = true;
        else if (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() > 0 && FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(1))
            hasStarFilter = true;



               // Each else branch sets the flag back to false, so a failure in an earlier stage
               // carries through to the result even when a later selection is empty.
               if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() == 0 && hasStarFilter) {
                    hasStarFilter = true;
                } else if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0 && FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(michelinStar) && hasStarFilter) {
                    hasStarFilter = true;
                }else {
                    hasStarFilter = false;
                }

                // When wanted categories are selected, the tag list must be non-null. The &&
                // operands run left to right, so checkIfTagsIsInCriterias walks the list before
                // hasStarFilter is tested.
                if (FilterRequestManager.getInstance().getWant_filtersSelected().size() == 0 && hasStarFilter) {
                    hasStarFilter = true;
                } else if (FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0 && MTA2TagType.checkIfTagsIsInCriterias(mta2TagTypes) && hasStarFilter) {
                    hasStarFilter = true;
                }else {
                    hasStarFilter = false;
                }




        result = hasStarFilter;

        return result;
    }

    // 11 images à afficher, pour la carte
    public static int getMapImageLogoForPoiValue(List<MTA2TagType> mta2TagTypes,boolean isMatching,Integer michelinStar,boolean isSelected)
    {
        // Picks a point marker drawable from the first tag. It uses the dark variant when the
        // caller passes isMatching and the filter chain below also passes, and the light variant
        // otherwise. Each variant comes in a selected (_sel) or unselected (_uns) form. The list
        // must hold at least one tag, because get(0) throws on an empty list.
        int resource = 0;
        boolean hasStarFilter = false;
        boolean hasSelectionMichelin = false;
        boolean hasCriterias = false;

        // Unlike isPoiTagsMatchFilter, this want-to-see stage passes on an empty selection rather
        // than on a null filter list. Otherwise it passes only when code 1 is selected.
        if (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() == 0 || (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() > 0 && FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(1)))
            hasStarFilter = true;

        // These flags are only ever set to true. Each stage requires the flag from the stage
        // before, so hasCriterias ends up true only when all three stages pass.
        if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() == 0 && hasStarFilter) {
            hasSelectionMichelin = true;
        } else if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0 && FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(michelinStar) && hasStarFilter) {
            hasSelectionMichelin = true;
        }

        if (FilterRequestManager.getInstance().getWant_filtersSelected().size() == 0 && hasSelectionMichelin) {
            hasCriterias = true;
        } else if (FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0 && MTA2TagType.checkIfTagsIsInCriterias(mta2TagTypes) && hasSelectionMichelin) {
            hasCriterias = true;
        }

        // Example: first tag Nature, isMatching true, all three stages passing and isSelected
        // false gives map_dark_nature_uns. If any stage fails, the same call gives
        // map_light_nature_uns.
        switch (mta2TagTypes.get(0))
        {
            case Impressed:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_pleinlavue_sel : R.drawable.map_dark_pleinlavue_uns) : (isSelected ? R.drawable.map_light_pleinlavue_sel : R.drawable.map_light_pleinlavue_uns);
                break;
            case Zen:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_momentzen_sel : R.drawable.map_dark_momentzen_uns) : (isSelected ? R.drawable.map_light_momentzen_sel : R.drawable.map_light_momentzen_uns);
                break;
            case Kids:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_kidsfriendly_sel : R.drawable.map_dark_kidsfriendly_uns) : (isSelected ? R.drawable.map_light_kidsfriendly_sel : R.drawable.map_light_kidsfriendly_uns);
                break;
            case Nature:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_nature_sel : R.drawable.map_dark_nature_uns) : (isSelected ? R.drawable.map_light_nature_sel : R.drawable.map_light_nature_uns);
                break;
            case Art:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_artetculture_sel : R.drawable.map_dark_artetculture_uns) : (isSelected ? R.drawable.map_light_artetculture_sel : R.drawable.map_light_artetculture_uns);
                break;
            case Heritage:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_patrimoine_sel : R.drawable.map_dark_patrimoine_uns) : (isSelected ? R.drawable.map_light_patrimoine_sel : R.drawable.map_light_patrimoine_uns);
                break;
            case Entertainment:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_divertissement_sel : R.drawable.map_dark_divertissement_uns) : (isSelected ? R.drawable.map_light_divertissement_sel : R.drawable.map_light_divertissement_uns);
                break;
            case OffTheTrack:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_horssentiers_sel : R.drawable.map_dark_horssentiers_uns) : (isSelected ? R.drawable.map_light_horssentiers_sel : R.drawable.map_light_horssentiers_uns);
                break;
            case Romantic:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_romantique_sel : R.drawable.map_dark_romantique_uns) : (isSelected ? R.drawable.map_light_romantique_sel : R.drawable.map_light_romantique_uns);
                break;
            case ByNight:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_bynight_sel : R.drawable.map_dark_bynight_uns) : (isSelected ? R.drawable.map_light_bynight_sel : R.drawable.map_light_bynight_uns);
                break;
            case Unmissable:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_dark_charmant_sel : R.drawable.map_dark_charmant_uns) : (isSelected ? R.drawable.map_light_charmant_sel : R.drawable.map_light_charmant_uns);
                break;
        }

        return resource;
    }

    // 11 images à afficher, pour la carte
    public static int getMapImageLogoForPathValue(List<MTA2TagType> mta2TagTypes,boolean isMatching,int michelinStar,boolean isSelected)
    {
        // Works like the point version, but for path markers. The want-to-see stage looks for code
        // 0, and the drawables come from the darkparcours and lightparcours sets.
        int resource = 0;
        boolean hasStarFilter = false;
        boolean hasSelectionMichelin = false;
        boolean hasCriterias = false;

        if (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() == 0 || (FilterRequestManager.getInstance().getWantToSee_filtersSelected().size() > 0 && FilterRequestManager.getInstance().getWantToSee_filtersSelected().contains(0)))
            hasStarFilter = true;

        if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() == 0 && hasStarFilter) {
            hasSelectionMichelin = true;
        } else if (FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().size() > 0 && FilterRequestManager.getInstance().getSelectionMichelin_filterSelected().contains(michelinStar) && hasStarFilter) {
            hasSelectionMichelin = true;
        }

        if (FilterRequestManager.getInstance().getWant_filtersSelected().size() == 0 && hasSelectionMichelin) {
            hasCriterias = true;
        } else if (FilterRequestManager.getInstance().getWant_filtersSelected().size() > 0 && MTA2TagType.checkIfTagsIsInCriterias(mta2TagTypes) && hasSelectionMichelin) {
            hasCriterias = true;
        }



        // Only the first tag decides which icon is used. The other tags matter only through the
        // wanted-category check above.
        switch (mta2TagTypes.get(0))
        {
            case Impressed:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_pleinlavue_sel : R.drawable.map_darkparcours_pleinlavue_uns) : (isSelected ? R.drawable.map_lightparcours_pleinlavue_sel : R.drawable.map_lightparcours_pleinlavue_uns);
                break;
            case Zen:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_momentzen_sel : R.drawable.map_darkparcours_momentzen_uns) : (isSelected ? R.drawable.map_lightparcours_momentzen_sel : R.drawable.map_lightparcours_momentzen_uns);
                break;
            case Kids:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_kidsfriendly_sel : R.drawable.map_darkparcours_kidsfriendly_uns) : (isSelected ? R.drawable.map_lightparcours_kidsfriendly_sel : R.drawable.map_lightparcours_kidsfriendly_uns);
                break;
            case Nature:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_nature_sel : R.drawable.map_darkparcours_nature_uns) : (isSelected ? R.drawable.map_lightparcours_nature_sel : R.drawable.map_lightparcours_nature_uns);
                break;
            case Art:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_artetculture_sel : R.drawable.map_darkparcours_artetculture_uns) : (isSelected ? R.drawable.map_lightparcours_artetculture_sel : R.drawable.map_lightparcours_artetculture_uns);
                break;
            case Heritage:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_patrimoine_sel : R.drawable.map_darkparcours_patrimoine_uns) : (isSelected ? R.drawable.map_lightparcours_patrimoine_sel : R.drawable.map_lightparcours_patrimoine_uns);
                break;
            case Entertainment:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_divertissement_sel : R.drawable.map_darkparcours_divertissement_uns) : (isSelected ? R.drawable.map_lightparcours_divertissement_sel : R.drawable.map_lightparcours_divertissement_uns);
                break;
            case OffTheTrack:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_horssentiers_sel : R.drawable.map_darkparcours_horssentiers_uns) : (isSelected ? R.drawable.map_lightparcours_horssentiers_sel : R.drawable.map_lightparcours_horssentiers_uns);
                break;
            case Romantic:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_romantique_sel : R.drawable.map_darkparcours_romantique_uns) : (isSelected ? R.drawable.map_lightparcours_romantique_sel : R.drawable.map_lightparcours_romantique_uns);
                break;
            case ByNight:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_bynight_sel : R.drawable.map_darkparcours_bynight_uns) : (isSelected ? R.drawable.map_lightparcours_bynight_sel : R.drawable.map_lightparcours_bynight_uns);
                break;
            case Unmissable:
                resource = isMatching && hasCriterias ? (isSelected ? R.drawable.map_darkparcours_charmant_sel : R.drawable.map_darkparcours_charmant_uns) : (isSelected ? R.drawable.map_lightparcours_charmant_sel : R.drawable.map_lightparcours_charmant_uns);
                break;
        }

        return resource;
    }

    /**
     * Returns true as soon as one tag's numeric code is among the wanted categories, and stops
     * looking at that point. An empty tag list gives false. Example: with tags [Zen, Art] and
     * wanted {5}, it checks 2, then finds 5 and returns true.
     */
    private static boolean checkIfTagsIsInCriterias(List<MTA2TagType> mta2TagTypes)
    {
        boolean result = false;

        for (MTA2TagType mta2TagType : mta2TagTypes)
        {
            if (FilterRequestManager.getInstance().getWant_filtersSelected().contains(mta2TagType.getNumericType()))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    // 11 images à afficher, en fonction du type
    public static int getImageLogoForHomeValue(MTA2TagType mta2TagType)
    {
        // Returns the home-screen icon for a tag. A null argument throws in the switch, just as in
        // the map-icon overload.
        int resource = 0;
        switch (mta2TagType)
        {
            case Impressed:
                resource = R.drawable.home_pleinlavue;
                break;
            case Zen:
                resource = R.drawable.home_momentzen;
                break;
            case Kids:
                resource = R.drawable.home_kidsfriendly;
                break;
            case Nature:
                resource = R.drawable.home_nature;
                break;
            case Art:
                resource = R.drawable.home_artetculture;
                break;
            case Heritage:
                resource = R.drawable.home_patrimoine;
                break;
            case Entertainment:
                resource = R.drawable.home_divertissement;
                break;
            case OffTheTrack:
                resource = R.drawable.home_horsdessentiers;
                break;
            case Romantic:
                resource = R.drawable.home_romantique;
                break;
            case ByNight:
                resource = R.drawable.home_bynight;
                break;
            case Unmissable:
                resource = R.drawable.home_immanquable;
                break;
        }

        return resource;
    }
}
