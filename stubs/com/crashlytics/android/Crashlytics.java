// Stand-in for the crash-report kit: nothing is reported; it keeps whether it was built disabled.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private final boolean disabled;

    public Crashlytics() {
        this(false);
    }

    private Crashlytics(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() { return disabled; }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Crashlytics build() { return new Crashlytics(disabled); }
    }
}
