// Stand-in for the ad SDK's banner view: only its name is used.
package com.google.android.gms.ads;

/**
 * The SDK's AdView is a ViewGroup that loads banner ads; this empty class is not a view and does
 * nothing.
 */
public class AdView {
}
