// Stand-in for an internal supertype of the Columbus SDK's NativeAd (the type MediaView.setNativeAd takes).
package com.zeus.gmc.sdk.mobileads.columbus.internal.ciio2c;

public abstract class cioccoiococ {
}
