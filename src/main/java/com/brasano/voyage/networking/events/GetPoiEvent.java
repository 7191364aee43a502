/*
 * Groups the events posted around a poi request: a start event that carries an Integer request, a
 * failure that carries a message and a code, and a success that carries the DataArrayResponse of
 * pois.
 */
package com.brasano.voyage.networking.events;

import com.brasano.voyage.models.MTA2Poi;
import com.brasano.voyage.networking.responses.DataArrayResponse;

public class GetPoiEvent extends BaseNetworkEvent {

    /**
     * Shared preset failure with code -1, for errors that have no specific message.
     */
    public final static OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);

    public static class OnLoadingStart extends OnStart<Integer> {

        public OnLoadingStart(Integer request) {
            super(request);
        }
    }

    public static class OnLoadingError extends OnFailed {

        public OnLoadingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    public static class OnLoaded extends OnDone<DataArrayResponse<MTA2Poi>> {

        public OnLoaded(DataArrayResponse<MTA2Poi> response) {
            super(response);
        }

    }

}
