// Stand-in for Google Mobile Ads 19.x: the status handed to the initialisation listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
