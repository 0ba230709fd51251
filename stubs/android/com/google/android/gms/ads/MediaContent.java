/*
 * Stand-in for Google Mobile Ads, which no reachable registry serves: only the members this app calls,
 * under the library's public names. The README names it.
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
