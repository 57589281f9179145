/*
 * Wraps an SDK reward item as IRewardItem; it only stores the item and exposes none of its fields.
 */
package yo.host.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

import core.base.ads.IRewardItem;

public final class RewardItemWrapper implements IRewardItem {
	private final RewardItem rewardItem;

	public RewardItemWrapper(RewardItem rewardItem) {
		this.rewardItem = rewardItem;
	}

}
