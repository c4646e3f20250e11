// Stand-in for Google Mobile Ads' RewardItem (never handed out: no video ever plays).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
