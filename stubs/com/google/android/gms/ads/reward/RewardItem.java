// Stand-in for the ad service's RewardItem: the reward that a watched video gives.
package com.google.android.gms.ads.reward;

/**
 * The real RewardItem is an interface that gives a type and an amount.
 */
public class RewardItem {
}
