// Stand-in for the crash-report framework's kit (a component started by Fabric.with).
package io.fabric.sdk.android;

public abstract class Kit {
}
