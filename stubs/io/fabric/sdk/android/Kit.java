// Stands in for io.fabric.sdk.android.Kit (Fabric is not served here): the common type of the
// services handed to Fabric.
package io.fabric.sdk.android;

public abstract class Kit {
}
