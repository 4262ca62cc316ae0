// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the request an ad loads.
package com.google.android.gms.ads;

public class AdRequest {
}
