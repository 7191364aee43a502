// Stand-in for the Play-services client. The real one connects to the on-device Play-services app; this one
// always connects, and calls onConnected on the main looper. With enableAutoManage it connects when the
// activity starts and disconnects when it stops. Calls made before it connects are answered once it has.
package com.google.android.gms.common.api;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() { return context; }
    public boolean isConnected() { return connected; }

    public void connect() {
        if (!connected) {
            connected = true;
            handler.post(() -> {
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
                waiting.forEach(handler::post);
                waiting.clear();
            });
        }
    }

    void whenConnected(Runnable answer) {
        if (connected) {
            handler.post(answer);
        } else {
            waiting.add(answer);
        }
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private FragmentActivity autoManaged;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * The listener is dropped because this client never fails, while the real one calls it
         * when a connection fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The clientId and listener are ignored here, while the real one registers the client
         * under clientId, one client per id.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            autoManaged = activity;
            return this;
        }

        /**
         * The API is ignored, while the real build() throws unless at least one API was added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, callbacks);
            if (autoManaged != null) {
                autoManaged.getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    void start() { client.connect(); }

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    void stop() { client.disconnect(); }
                });
            }
            return client;
        }
    }
}
