// Stand-in for the AdMob SDK (not served here): a reward item (no members used).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
