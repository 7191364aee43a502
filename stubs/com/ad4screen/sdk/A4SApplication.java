// Stand-in for the push service's application base class: onCreate hands over to onApplicationCreate.
package com.ad4screen.sdk;

import android.app.Application;

public class A4SApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate();
    }

    public void onApplicationCreate() { }
}
