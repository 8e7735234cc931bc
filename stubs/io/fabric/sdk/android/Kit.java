// Stand-in for Fabric (not served by any registry): a part that Fabric.with is given.
package io.fabric.sdk.android;

public abstract class Kit {
}
