/*
 * Stands for the reward of an ad; it declares no members.
 */
package core.base.ads;

public interface IRewardItem {
}
