// Stand-in for the AdMob mediation adapter class of Google Mobile Ads: only a key for
// AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob

class AdMobAdapter
