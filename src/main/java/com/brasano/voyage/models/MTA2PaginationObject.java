/*
 * Holds five MTA2Path and five MTA2Poi references, from previous-twice to next-twice, as
 * package-private fields with no methods.
 */
package com.brasano.voyage.models;

public class MTA2PaginationObject {

    MTA2Path pathPreviousTwice;
    MTA2Path pathPrevious;
    MTA2Poi poiPreviousTwice;
    MTA2Poi poiPrevious;
    MTA2Path pathCurrent;
    MTA2Poi poiCurrent;
    MTA2Poi poiNext;
    MTA2Poi poiNextTwice;
    MTA2Path pathNext;
    MTA2Path pathNextTwice;

}
