/* Stand-in for Google's Mobile Ads SDK (com.google.android.gms:play-services-ads), which no registry here serves:
 * the reward a watched video earns. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {}
