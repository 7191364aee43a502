// Stand-in for the Play-services pending result: the result is known at once and handed to the callback on the
// main looper once its client is connected, as the real one answers asynchronously.
package com.google.android.gms.common.api;


public class PendingResult<R> {
    private final GoogleApiClient client;
    private final R result;

    public PendingResult(GoogleApiClient client, R result) {
        this.client = client;
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        client.whenConnected(() -> callback.onResult(result));
    }
}
