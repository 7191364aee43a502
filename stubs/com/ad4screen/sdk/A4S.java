// Stand-in for the push (and in-app message) service: nothing is received or shown; it keeps the settings and
// the push token it is given.
package com.ad4screen.sdk;

import android.content.Context;

public final class A4S {
    private static A4S instance;
    private boolean pushNotificationLocked;
    private boolean inAppDisplayLocked;
    private boolean pushEnabled;
    private OptinType optinData;
    private OptinType optinGeoloc;
    private String pushToken;

    /**
     * Context is ignored: one bare instance is made on the first call, whereas the real SDK uses
     * the context to set itself up.
     */
    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void setPushNotificationLocked(boolean locked) { pushNotificationLocked = locked; }
    public void setInAppDisplayLocked(boolean locked) { inAppDisplayLocked = locked; }
    public void setPushEnabled(boolean enabled) { pushEnabled = enabled; }
    public void setOptinData(Context context, OptinType optin) { optinData = optin; }
    public void setOptinGeoloc(Context context, OptinType optin) { optinGeoloc = optin; }
    public void sendPushToken(String token) { pushToken = token; }

    public boolean isPushNotificationLocked() { return pushNotificationLocked; }
    public boolean isInAppDisplayLocked() { return inAppDisplayLocked; }
    public boolean isPushEnabled() { return pushEnabled; }
    public OptinType getOptinData() { return optinData; }
    public OptinType getOptinGeoloc() { return optinGeoloc; }
    public String getPushToken() { return pushToken; }
}
