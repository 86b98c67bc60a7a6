/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): a load answers on the main thread,
 * loaded unless a test made its unit fail; show calls back closed. Not the real SDK.
 */
package com.google.android.gms.ads;

public class AdRequest {
}
