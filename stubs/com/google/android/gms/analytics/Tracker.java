// Stand-in for the Google Analytics tracker of Google Play services.
package com.google.android.gms.analytics;

public class Tracker {
}
