// Stand-in for the Fabric SDK kit base type (io.fabric.sdk.android.Kit): one service started by Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
