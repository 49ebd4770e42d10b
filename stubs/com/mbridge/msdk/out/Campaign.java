// Stand-in for Mintegral (Mbridge) SDK (not served here).
package com.mbridge.msdk.out;

/** A Mintegral ad; never created here: no ad loads. */
public class Campaign {
}
