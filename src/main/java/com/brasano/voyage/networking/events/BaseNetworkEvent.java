package com.brasano.voyage.networking.events;

/**
 * Base of the network event families: a request starts, is done with its response, or fails.
 */
public class BaseNetworkEvent {

    public static class OnStart<T> {
        public final T request;

        public OnStart(T request) {
            this.request = request;
        }
    }

    public static class OnDone<T> {
        public final T response;

        public OnDone(T response) {
            this.response = response;
        }
    }

    public static class OnFailed {
        public final String errorMessage;
        public final int code;

        public OnFailed(String errorMessage, int code) {
            this.errorMessage = errorMessage;
            this.code = code;
        }
    }
}
