// Stand-in for an API of Google Play services that a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public class Api {
}
