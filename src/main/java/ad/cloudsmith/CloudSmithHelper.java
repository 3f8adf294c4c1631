/*
 * Builds the ordered list of ad units a placement requests, and moves two per-platform tier slots
 * up or down a ranked candidate list as loads succeed or fail. buildPlacementAdList groups the
 * rule's ads by platform in flattenAdsByPlatform, reorders each detection-enabled platform through
 * applyLevelStrategy, then ranks across platforms with sortByWeightEcpmSkipAdmob. Load outcomes
 * enter through notifyLoadResult, which hands slot 0 or slot 1 results to onLevelRequestResult and
 * from there to promoteToPreviousLevel or demoteToNextLevel. Slot assignments and per-instance
 * prices live in CloudSmithStore, keyed by placement, platform and slot. The static
 * placementStates map holds the refresh flag and the dynamic-floor prices, and every slot or price
 * change sets the refresh flag that consumeNeedRefresh reads and clears.
 */
package ad.cloudsmith;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.CloudSmithBean;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cache.AdCacheManager;
import app.state.LibraryHolder;
import ads.core.AdConfigManager;
import ads.report.AdReporter;
import ads.sdk.AdConfig2;
import app.prefs.CloudSmithStore;

/**
 * 新CS算法辅助工具类
 */
public class CloudSmithHelper {
    public static final String TAG = "c";

    // key 为广告位Id
    public static Map<String, PlacementState> placementStates = new HashMap<>();

    /**
     * 档位加载结束，记录结果并检查升降级
     */
    public static void onLevelRequestResult(Context context, boolean isSucceeded, UUID tagId, OptAdInfoInner adInfo, CloudSmithBean currentBean, int level) {
        // Both inputs are required: the bean carries the slot's counters and the ad supplies
        // placement and platform. If either is null the result is dropped and nothing is written
        // to the store.
        if (currentBean == null || adInfo == null) {
            return;
        }

        // level is the zero-based slot as notifyLoadResult passes it, 0 for the first tier and 1
        // for the second; currentLevel is only the one-based number shown in the logs.
        int currentLevel = level + 1;
        String placementId = adInfo.getPlacementId();

        if (isSucceeded) {
            // The bean's counters are updated before needLevelUp and needLevelDown are asked, so
            // both checks already see this result.
            currentBean.onRequestSuccess();
            AdLog.d("algorithm", "[新CS][" + placementId + "] 第" + currentLevel + "档 请求成功，当前请求次数：" + currentBean.getRequestCount() + " 最近4次成功率：" + currentBean.getCurrentRate());
        } else {
            currentBean.onRequestFailed();
            AdLog.d("algorithm", "[新CS][" + placementId + "] 第" + currentLevel + "档请求失败，当前请求次数：" + currentBean.getRequestCount() + " 最近4次成功率：" + currentBean.getCurrentRate());
        }

        // 发生升级
        if (currentBean.needLevelUp()) {
            // Promotion is tested before demotion, so at most one move happens per result. Only
            // the no-move branch writes currentBean back to the store. The move methods either
            // write a new bean for the slot, clear the slot, or leave the store untouched,
            // depending on their own checks.
            AdLog.d("algorithm", "[新CS][" + placementId + "] 第" + currentLevel + "档 发生升级");
            promoteToPreviousLevel(tagId, adInfo, level);
        } else if (currentBean.needLevelDown()) {
            // 发生降级
            AdLog.d("algorithm", "[新CS][" + placementId + "] 第" + currentLevel + "档 发生降级");
            demoteToNextLevel(tagId, adInfo, level);
        } else {
            // 不升降级，只保存当前档位的统计信息
            CloudSmithStore.setCloudSmithBean(adInfo.getPlacementId(), adInfo.getPlatformId(), level, currentBean);
        }
    }

    /**
     * Entry point for one placement. The final order comes from sortByWeightEcpmSkipAdmob, so
     * outside platform 4 under the dynamic floor, the positions applyLevelStrategy chose survive
     * only where weighted eCPMs tie. What applyLevelStrategy picked still decides which ads appear
     * in the list at all.
     */
    public static List<OptAdInfoInner> buildPlacementAdList(Context context, AdPlacementData.AdPlacementRule placementRule, StringBuilder order) {
        // A rule without groups returns an immutable empty list, so callers must not add to the
        // result in that case. Otherwise the result is a newly built ArrayList.
        if (placementRule == null || placementRule.getGroups() == null || placementRule.getGroups().isEmpty()) {
            return Collections.emptyList();
        }

        // 判断飞线配置是否开启；是否支持动态低价
        boolean isAdmobDynamicOpen = false;
        if (placementRule.getSetting() != null) {
            // Bit 5 of the setting's binary config turns the dynamic floor handling on. For
            // example, a config of 32 (binary 100000) sets it and 31 does not; a missing setting
            // leaves it off.
            isAdmobDynamicOpen = ((placementRule.getSetting().getBinaryConfig() >> 5) & 1) == 1;
        }

        // 展平处理
        List<OptAdInfoInner> firstAdList = flattenAdsByPlatform(placementRule, isAdmobDynamicOpen);

        // 重排 非admob 部分
        List<OptAdInfoInner> newAdList = sortByWeightEcpmSkipAdmob(firstAdList, isAdmobDynamicOpen);

        AdLog.d("algorithm", "[新CS][" + (newAdList != null && !newAdList.isEmpty() ? newAdList.get(0).getPlacementId() : "") + "] 最终返回列表：" + DirectAdLoader.joinDirectInstanceIds(newAdList));
        return newAdList;
    }

    public static boolean isDetectionEnabled(GroupData groupData) {
        // Detection counts as on only when the group and its setting both exist and
        // enableDetection is exactly 1; any other value counts as off.
        return groupData != null
                && groupData.getAdGroupSetting() != null
                && groupData.getAdGroupSetting().getEnableDetection() == 1;
    }

    /**
     * 在按价格降序的列表中，找到价格不低于floor的最后一个广告
     */
    public static OptAdInfoInner findByFloor(double floor, List<OptAdInfoInner> newList) {
        // Scans in list order and stops at the first item whose real eCPM is below the floor,
        // returning the item before it. Example with real eCPMs [8, 5, 3] and floor 4: 8 and 5
        // pass, 3 fails, so 5 is returned. If even the first item is below the floor, the first
        // item itself is returned, and if no item is below it, the last item is returned. Null
        // comes back only for a null or empty list.
        if (newList == null || newList.isEmpty()) {
            return null;
        }

        OptAdInfoInner lastAd = newList.get(0);
        for (OptAdInfoInner item : newList) {
            // Callers pass candidates sorted by weighted eCPM, while this comparison uses the real
            // eCPM.
            if (item.getRealEcpm() < floor) {
                return lastAd;
            }
            lastAd = item;
        }
        return lastAd;
    }

    /**
     * 根据缓存instanceId找到list中对应的广告
     *
     * @param bean    当前档位广告的缓存信息
     * @param newList 待匹配的列表
     * @return 找到的广告
     */
    public static OptAdInfoInner findByInstanceId(CloudSmithBean bean, List<OptAdInfoInner> newList) {
        // Linear match on instance id. The first match wins, so duplicate ids resolve to the
        // earliest entry.
        if (newList == null || newList.isEmpty() || bean == null) {
            return null;
        }

        long instanceId = bean.getInstanceId();
        for (OptAdInfoInner item : newList) {
            if (instanceId == item.getInstanceId()) {
                return item;
            }
        }
        // No match yields null. applyLevelStrategy takes that to mean the slot's ad is no longer a
        // candidate, and clears the slot.
        return null;
    }

    /**
     * 根据缓存instanceId找到list中对应的广告， 以及下一个广告
     *
     * @param bean    当前档位广告的缓存信息
     * @param newList 待匹配的列表
     * @return 当前及下一个的广告对
     */
    public static Pair<OptAdInfoInner, OptAdInfoInner> findPairByInstanceId(CloudSmithBean bean, List<OptAdInfoInner> newList) {
        if (newList == null || newList.isEmpty() || bean == null) {
            return null;
        }

        long instanceId = bean.getInstanceId();

        // Returns the matched ad together with the ad right after it in the same list;
        // applyLevelStrategy uses that neighbour as the protect tier. Example: for [A, B, C] and a
        // bean holding B's id the result is (B, C), for C it is (C, null), and an id not present
        // gives null instead of a pair. Null elements are skipped.
        for (int i = 0; i < newList.size(); i++) {
            if (newList.get(i) != null && newList.get(i).getInstanceId() == instanceId) {
                return new Pair<>(newList.get(i), i + 1 < newList.size() ? newList.get(i + 1) : null);
            }
        }
        return null;
    }

    /**
     * 展平化、平台分组、等级处理，在顺序调整之前
     */
    public static List<OptAdInfoInner> flattenAdsByPlatform(AdPlacementData.AdPlacementRule placementRule, boolean isAdmobDynamicOpen) {
        // 首选排序好的list，后面抽取检测相关的广告优先提升权重
        List<OptAdInfoInner> firstAdList = new ArrayList<>();

        // Platform ids whose groups have detection on. An id appears once per detected group,
        // which only matters for the contains check in the second loop.
        List<Integer> checkPlatformIdList = new ArrayList<>();

        // Ads merged per platform. HashMap iteration order decides which platform block is
        // appended first in the second loop; ranking across platforms happens later in
        // buildPlacementAdList.
        Map<Integer, List<OptAdInfoInner>> platformAdList = new HashMap<>();
        if (placementRule.getGroups() == null || placementRule.getGroups().isEmpty()) {
            return firstAdList;
        }

        // 加入集合
        for (GroupData groupData : placementRule.getGroups()) {
            // Empty groups are skipped. A group's platform is read from its first ad alone, so
            // every ad in a group is taken to share that platform.
            if (groupData.getAdList() == null || groupData.getAdList().isEmpty()) {
                continue;
            }

            // 平台id
            int pId = groupData.getAdList().get(0).getPlatformId();

            // 当前平台是否开启检测列表
            boolean hasCheckMode = isDetectionEnabled(groupData);
            // 开启检测的平台需要做档位处理
            if (hasCheckMode) {
                checkPlatformIdList.add(pId);
            }

            // 是当前平台已经存在，在判断检查列表存在情况，将新的直接addAll
            if (!platformAdList.containsKey(pId) || platformAdList.get(pId) == null) {
                // 新列表第一次初始化
                List<OptAdInfoInner> newAdList = new ArrayList<>(groupData.getAdList());
                // The first group seen for a platform is copied into a new list. The later
                // insertions and the in-place sorting in applyLevelStrategy therefore change this
                // copy, not the group's own list.
                platformAdList.put(pId, newAdList);
            } else {
                // 有开启检测列表，直接插到最前面即可
                if (hasCheckMode) {
                    // Detected groups are inserted at index 0, ahead of what is already there, so
                    // with two detected groups for one platform the later group ends up in front.
                    // applyLevelStrategy relies on this, because it reads positions 0 to 2 as the
                    // high, medium and floor tiers.
                    platformAdList.get(pId).addAll(0, groupData.getAdList());
                } else {
                    platformAdList.get(pId).addAll(groupData.getAdList());
                }
            }
        }

        // 在每个平台的组内，判断动静态、低价场景
        for (Map.Entry<Integer, List<OptAdInfoInner>> entry : platformAdList.entrySet()) {
            int pId = entry.getKey();
            // 每个平台的列表
            List<OptAdInfoInner> adList = entry.getValue();

            // 该组的检测广告全部放到了前面
            if (checkPlatformIdList.contains(pId)) {
                // 组内做档位处理
                List<OptAdInfoInner> newAdList = applyLevelStrategy(adList, true, isAdmobDynamicOpen);
                // Detected platforms go through applyLevelStrategy whatever their id. There,
                // isAdmobDynamicOpen matters only for platform-4 lists of exactly four or two ads.
                firstAdList.addAll(newAdList);
            } else {
                // 动静态场景，admob(平台4)在此就调整好顺序
                if (isAdmobDynamicOpen && (pId == 4) && (2 == adList.size())) {
                    // Without detection, only a two-ad platform-4 list with the dynamic floor on
                    // is reordered, through the A/B branch; passing hasCheckMode false keeps it
                    // out of the tier logic.
                    List<OptAdInfoInner> newAdList = applyLevelStrategy(adList, false, isAdmobDynamicOpen);
                    firstAdList.addAll(newAdList);
                } else {
                    // 就一部分默认的直接返回list
                    firstAdList.addAll(adList);
                }
            }
        }

        return firstAdList;
    }

    /**
     * Orders one platform's merged ad list. With detection on and more than four ads, positions 0
     * to 2 are the high, medium and floor tiers, and positions 3 onward are candidates ranked by
     * weighted eCPM. The result holds the chosen first and second tier candidates interleaved with
     * the fixed tiers, and any candidate that is not chosen is left out. Otherwise the method
     * handles the four-ad dynamic-floor layout or the two-ad A/B layout, or returns the list in
     * its merged order.
     */
    public static List<OptAdInfoInner> applyLevelStrategy(List<OptAdInfoInner> adList, boolean hasCheckMode, boolean isAdmobDynamicOpen) {
        // 最终返回的列表。
        List<OptAdInfoInner> checkFlattenedList = new ArrayList<>();
        // admob每个档位以及对应的instanceId信息
        OptAdInfoInner adHigh;
        OptAdInfoInner adMedium;
        OptAdInfoInner adFloor;

        // A list of exactly four detected ads falls to the else branch, which is where the
        // dynamic-floor layout (high, medium, floor and dynamic) is matched.
        if (hasCheckMode && adList.size() > 4) {
            // admob的三个档位广告在队列中的位置
            adHigh = adList.get(0);
            adMedium = adList.get(1);
            adFloor = adList.get(2);

            // Declared outside the try so the catch block can still log and reset with them. They
            // stay empty and 0 if the failure happens before they are read.
            String placementId = "";
            int platformId = 0;

            // Every store read and write of the tier logic runs inside this try, and any Throwable
            // falls back to the fixed high, medium, floor order in the catch.
            try {
                // 通过缓存获取admob各档位最新价格
                double ecpmHigh = CloudSmithStore.getInstanceEcpm(adHigh.getInstanceId());
                // Stored prices per tier instance. Below, a value at or under 1e-12 counts as no
                // price, and that includes 0 and every negative value.
                double ecpmMedium = CloudSmithStore.getInstanceEcpm(adMedium.getInstanceId());
                double ecpmFloor = CloudSmithStore.getInstanceEcpm(adFloor.getInstanceId());
                placementId = adHigh.getPlacementId();
                platformId = adHigh.getPlatformId();
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] =====================");
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob高：" + adHigh.getInstanceId() + " Admob高价格：" + ecpmHigh);
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob中：" + adMedium.getInstanceId() + " Admob中价格：" + ecpmMedium);
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob低：" + adFloor.getInstanceId() + " Admob低价格：" + ecpmFloor);

                // 第四档开始的广告列表
                List<OptAdInfoInner> tempList = adList.subList(3, adList.size());
                // 待选择列表
                List<OptAdInfoInner> needAddList = sortByWeightEcpm(tempList);
                // needAddList is the same subList view of adList that sortByWeightEcpm just sorted
                // in place. adList is therefore reordered from index 3 on, and every later
                // needAddList.remove also removes that ad from adList.
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 待选择列表：" + DirectAdLoader.joinDirectInstanceIds(needAddList));

                // 当前档位广告的缓存信息
                CloudSmithBean highBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 0);
                // Slot 0 holds the first tier and slot 1 holds the second. A null bean means that
                // slot has no assigned candidate yet.
                CloudSmithBean mediumBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 1);

                // 1、floor有价格时，缺少的档位通过价格推算定位
                if (ecpmFloor > 1e-12d) {
                    // 没有中价并且缓存中无；那么按floor的2倍寻找第二档
                    if (ecpmMedium <= 1e-12d && mediumBean == null) {
                        // 通过floor找到对应的广告
                        OptAdInfoInner temp = findByFloor(ecpmFloor * 2, needAddList);
                        // With a floor of 1.0 and no medium price, the second tier is searched at
                        // 2.0. The result is the lowest-ranked candidate still at or above 2.0, or
                        // the top candidate if none reaches it.
                        if (temp != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 通过floor找到第二档，找到：" + temp.getInstanceId());
                            mediumBean = new CloudSmithBean();
                            // The bean is persisted at once, and the local mediumBean now being
                            // set sends this same pass into a step-3 branch that treats slot 1 as
                            // assigned.
                            mediumBean.setInfo(placementId, platformId, temp.getInstanceId());
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, mediumBean);
                        }
                    }

                    // 没有高价并且缓存中无；按中价的2倍或floor的4倍寻找第一档
                    if (ecpmHigh <= 1e-12d && highBean == null) {
                        // ecpmMedium is the stored price, not anything derived above. With no
                        // medium price the target is floor times 4, so a floor of 1.0 searches at
                        // 4.0, while a stored medium of 3.0 searches at 6.0.
                        double temp = (ecpmMedium > 1e-12d ? ecpmMedium * 2 : ecpmFloor * 4);
                        OptAdInfoInner temp2 = findByFloor(temp, needAddList);
                        if (temp2 != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 通过medium or floor找到第一档，找到：" + temp2.getInstanceId());
                            highBean = new CloudSmithBean();
                            highBean.setInfo(placementId, platformId, temp2.getInstanceId());
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, highBean);
                        }
                    }
                }

                // 2、对当前的三个档位价格，确保每一档都有可用价格；

                // 2.1 高档：优先admob高价，否则由中价或floor推算
                if (ecpmHigh > 1e-12d) {
                    // Each tier gets a predicted price. Example with only a medium of 3.0: high
                    // gets 3 + 3/3 = 4.0, medium 3.0, and floor 3 - 3/3 = 2.0. With only a high of
                    // 3.0, medium gets 2.0 and floor 1.5. With only a floor of 1.0, high gets 2.0
                    // and medium about 1.33. A tier with no price and no priced source is left
                    // unchanged.
                    adHigh.setAndRestorePredictEcpm(ecpmHigh);
                } else {
                    // 高 没有价格
                    if (ecpmMedium > 1e-12d) {
                        adHigh.setAndRestorePredictEcpm(ecpmMedium + ecpmMedium / 3.0d);
                    } else if (ecpmFloor > 1e-12d) {
                        adHigh.setAndRestorePredictEcpm(ecpmFloor * 2.0d);
                    }
                }

                // 2.2 中档：优先admob中价，否则由高价或floor推算
                if (ecpmMedium > 1e-12d) {
                    adMedium.setAndRestorePredictEcpm(ecpmMedium);
                } else {
                    // 中 没有价格
                    if (ecpmHigh > 1e-12d) {
                        adMedium.setAndRestorePredictEcpm(ecpmHigh - ecpmHigh / 3.0d);
                    } else if (ecpmFloor > 1e-12d) {
                        adMedium.setAndRestorePredictEcpm(ecpmFloor + ecpmFloor / 3.0d);
                    }

                }

                // 2.3 底档：优先admob低价，否则由中价或高价推算
                if (ecpmFloor > 1e-12d) {
                    adFloor.setAndRestorePredictEcpm(ecpmFloor);
                } else {
                    // 底 没有价格
                    if (ecpmMedium > 1e-12d) {
                        adFloor.setAndRestorePredictEcpm(ecpmMedium - ecpmMedium / 3.0d);
                    } else if (ecpmHigh > 1e-12d) {
                        adFloor.setAndRestorePredictEcpm(ecpmHigh / 2);
                    }
                }

                // 3、第一档、第二档都已确定
                if (highBean != null && mediumBean != null) {
                    // Output order in this branch: the first tier (or the high tier), an optional
                    // protect tier, then the second tier (or the medium tier in its place). The
                    // medium tier follows a second tier priced above the stored medium, and the
                    // floor tier comes last.
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 已经确定第一档第二档");
                    // a. 找到第一档及其后的保护档
                    Pair<OptAdInfoInner, OptAdInfoInner> highPair = findPairByInstanceId(highBean, needAddList);
                    if (highPair != null) {
                        OptAdInfoInner firstLevel = highPair.first;
                        if (firstLevel != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第一档：" + firstLevel.getInstanceId());
                            // Removing the chosen candidate keeps it from being picked again for
                            // another position in this pass. Because needAddList is a view, adList
                            // loses it too.
                            needAddList.remove(firstLevel);
                            checkFlattenedList.add(firstLevel);

                            // A first tier priced below the stored floor resets the whole state:
                            // the three tier prices are zeroed, both slots are cleared and the
                            // refresh flag is set, so the next build starts again from the high,
                            // medium and floor tiers. The candidate still stays in this pass's
                            // result.
                            if (firstLevel.getRealEcpm() < ecpmFloor) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档价格比floor还低，还原，从高中低开始请求");
                                CloudSmithStore.setInstanceEcpm(adHigh.getInstanceId(), 0);
                                CloudSmithStore.setInstanceEcpm(adMedium.getInstanceId(), 0);
                                CloudSmithStore.setInstanceEcpm(adFloor.getInstanceId(), 0);
                                CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                                CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, null);
                                setNeedRefresh(true, placementId);
                            }
                        } else {
                            // 没有找到第一档，那么在检测列表中，手动添加一个admob高，并将第一档缓存置空
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档，添加Admob高，还原第一档");
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                            checkFlattenedList.add(adHigh);
                            setNeedRefresh(true, placementId);
                        }
                        // b. 第一档 处理保护、找到第二档
                        OptAdInfoInner secondLevel = findByInstanceId(mediumBean, needAddList);
                        // promoteToPreviousLevel sets the protect flag when slot 0 moves up. The
                        // candidate ranked right below the new first tier is then listed next;
                        // while the ranking is unchanged, that is the ad it moved up from.
                        if (highBean.isNeedProtect()) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档需要保护");
                            // highPair.second is the candidate ranked right after the first tier.
                            // It is added only when it differs from the second tier, so one ad is
                            // not listed twice.
                            OptAdInfoInner temp = highPair.second;
                            // 保护档
                            if (temp != null) {
                                // 找不到 第二档或者第二档与保护档不一致，那么需要添加保护档
                                if (secondLevel == null || secondLevel.getInstanceId() != temp.getInstanceId()) {
                                    needAddList.remove(temp);
                                    checkFlattenedList.add(temp);
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加保护档：" + temp.getInstanceId());
                                } else {
                                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 保护档与第二档重合，不添加");
                                }

                            } else {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到保护档");
                            }
                        }
                        // 处理了保护档后加第二档
                        if (secondLevel != null) {
                            needAddList.remove(secondLevel);
                            checkFlattenedList.add(secondLevel);
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第二档：" + secondLevel.getInstanceId());
                            // When the high tier has no stored price, its prediction is reset from
                            // the second tier, replacing the step 2.1 value. For example, a second
                            // tier at 3.0 gives 4.0.
                            if (ecpmHigh <= 1e-12d) adHigh.setAndRestorePredictEcpm(secondLevel.getRealEcpm() + secondLevel.getRealEcpm() / 3.0d);    // 高没有价格，那么填充 第二档价格的4/3
                            // ecpmMedium can be 0 or negative here, so in that case any positively
                            // priced second tier also puts the medium tier after it.
                            if (secondLevel.getRealEcpm() > ecpmMedium) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格比Admob中高，添加Admob中");
                                checkFlattenedList.add(adMedium);
                            }
                            // Same reset as for the first tier, triggered by the second tier
                            // falling below the stored floor price.
                            if (secondLevel.getRealEcpm() < ecpmFloor) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格比floor还低，还原，从高中低开始请求");
                                CloudSmithStore.setInstanceEcpm(adHigh.getInstanceId(), 0);
                                CloudSmithStore.setInstanceEcpm(adMedium.getInstanceId(), 0);
                                CloudSmithStore.setInstanceEcpm(adFloor.getInstanceId(), 0);
                                CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                                CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, null);
                                setNeedRefresh(true, placementId);
                            }
                        } else {
                            // 没有找到第二档，那么在检测列表中，手动添加一个admob中，并将第二档缓存置空
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第二档，添加Admob中，还原第二档");
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, null);
                            checkFlattenedList.add(adMedium);
                            setNeedRefresh(true, placementId);
                        }
                    } else {
                        // 第一档不在待选择列表中，添加admob高，并将第一档缓存置空
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档与保护档组合，添加Admob高，还原第一档");
                        CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                        checkFlattenedList.add(adHigh);
                        setNeedRefresh(true, placementId);
                    }

                    // c. 添加admob低
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    // The floor tier closes every branch of step 3 and the catch block, so each
                    // result of the tier logic ends with it.
                    checkFlattenedList.add(adFloor);

                } else if (highBean != null) {
                    // 仅第一档已经确定
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 已经确定第一档，第二档未确定");
                    // a. 找到第一档及其后的保护档
                    Pair<OptAdInfoInner, OptAdInfoInner> highPair = findPairByInstanceId(highBean, needAddList);
                    if (highPair != null) {
                        OptAdInfoInner firstLevel = highPair.first;
                        if (firstLevel != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第一档：" + firstLevel.getInstanceId());
                            needAddList.remove(firstLevel);
                            checkFlattenedList.add(firstLevel);

                            if (firstLevel.getRealEcpm() < ecpmFloor) {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档价格比floor还低，还原，从高中低开始请求");
                                CloudSmithStore.setInstanceEcpm(adHigh.getInstanceId(), 0);
                                CloudSmithStore.setInstanceEcpm(adMedium.getInstanceId(), 0);
                                CloudSmithStore.setInstanceEcpm(adFloor.getInstanceId(), 0);
                                CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                                CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, null);
                                setNeedRefresh(true, placementId);
                            }
                        } else {
                            // 没有找到第一档，那么在检测列表中，手动添加一个admob高，并将第一档缓存置空
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档，添加Admob高，还原第一档");
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                            checkFlattenedList.add(adHigh);
                            setNeedRefresh(true, placementId);
                        }

                        // b. 第一档 处理保护
                        if (highBean.isNeedProtect()) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档需要保护");
                            OptAdInfoInner temp = highPair.second;
                            // 保护档
                            if (temp != null) {
                                // In this branch no second tier exists to collide with, so the
                                // protect candidate is added whenever it exists.
                                needAddList.remove(temp);
                                checkFlattenedList.add(temp);
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "]] 添加保护档：" + temp.getInstanceId());
                            } else {
                                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到保护档");
                            }
                        }
                    } else {
                        // 第一档不在待选择列表中，添加admob高，并将第一档缓存置空
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第一档与保护档组合，添加Admob高，还原第一档");
                        CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                        checkFlattenedList.add(adHigh);
                        setNeedRefresh(true, placementId);
                    }

                    if (mediumBean == null && ecpmMedium > 1e-12d) {
                        // 通过admob赋予的中价价格定位到该档位广告，能找到则在顺序调整后第二档出现，不能则不出现
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，开始寻找第二档");
                        // The second tier is located by the stored medium price among the
                        // candidates left after the first tier and protect tier were removed. It
                        // is saved to slot 1 with a refresh, so the next build treats both slots
                        // as assigned.
                        OptAdInfoInner tempMedium = findByFloor(ecpmMedium, needAddList);
                        if (tempMedium != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第二档，添加：" + tempMedium.getInstanceId());
                            needAddList.remove(tempMedium);
                            checkFlattenedList.add(tempMedium);
                            if (ecpmHigh <= 1e-12d)
                                adHigh.setAndRestorePredictEcpm(tempMedium.getRealEcpm() + tempMedium.getRealEcpm() / 3.0d);    // 高没有价格，那么填充 第二档价格的4/3

                            CloudSmithBean newBean = new CloudSmithBean();
                            newBean.setInfo(placementId, platformId, tempMedium.getInstanceId());
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, newBean);
                            setNeedRefresh(true, placementId);
                        } else {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，未找到第二档");
                        }
                    }
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob中兜底");
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    // The medium and floor tiers are appended after the chosen tiers in this
                    // branch, even when a second tier was found.
                    checkFlattenedList.add(adMedium);
                    checkFlattenedList.add(adFloor);
                } else if (mediumBean != null) {
                    // 第二档存在，第一档不存在
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 已经确定第二档，第一档未确定");
                    // Slot 1 is set but slot 0 is not. The high tier stands in for the first tier,
                    // unless a stored high price locates a candidate, which is then saved to slot
                    // 0.
                    if (ecpmHigh <= 1e-12d) { // 高没有价格，那么只能在admob 慢慢试探
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob无高价，添加Admob高");
                        checkFlattenedList.add(adHigh);
                    } else {
                        // 高还有价格，通过价格定位第一档广告
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，开始寻找第一档");
                        // Searching with the high price returns the lowest-ranked candidate still
                        // at or above it. The located ad is saved as slot 0 and the refresh flag
                        // is set.
                        OptAdInfoInner tempHigh = findByFloor(ecpmHigh, needAddList);
                        if (tempHigh != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第一档，添加：" + tempHigh.getInstanceId());
                            needAddList.remove(tempHigh);
                            checkFlattenedList.add(tempHigh);

                            CloudSmithBean newBean = new CloudSmithBean();
                            newBean.setInfo(placementId, platformId, tempHigh.getInstanceId());
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, newBean);
                            setNeedRefresh(true, placementId);
                        } else {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，未寻找第一档，添加Admob高");
                            checkFlattenedList.add(adHigh);
                        }
                    }
                    // 找到第二档广告
                    OptAdInfoInner tempMedium = findByInstanceId(mediumBean, needAddList);
                    // The slot-1 lookup runs after the first-tier search removed its pick. If that
                    // pick was the slot-1 ad itself, it is no longer found here and slot 1 is
                    // cleared.
                    if (tempMedium != null) {
                        needAddList.remove(tempMedium);
                        checkFlattenedList.add(tempMedium);
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加第二档：" + tempMedium.getInstanceId());

                        // 高无价时，补充第二档4/3
                        if (ecpmHigh <= 1e-12d) {
                            adHigh.setAndRestorePredictEcpm(tempMedium.getRealEcpm() + tempMedium.getRealEcpm() / 3.0d);   // 高没有价格，那么填充 第二档价格的4/3
                        }

                        // 第二档 跟 admob中价格比较
                        if (tempMedium.getRealEcpm() > ecpmMedium) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格高于Admob中，添加Admob中");
                            checkFlattenedList.add(adMedium);
                        }
                        if (tempMedium.getRealEcpm() < ecpmFloor) {
                            // 第二档价格比Admob低档还低；丢弃当前档位设置（第一档|第二档），从头开始请求
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第二档价格比floor还低，还原，从高中低开始请求");
                            CloudSmithStore.setInstanceEcpm(adHigh.getInstanceId(), 0);
                            CloudSmithStore.setInstanceEcpm(adMedium.getInstanceId(), 0);
                            CloudSmithStore.setInstanceEcpm(adFloor.getInstanceId(), 0);
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, null);
                            setNeedRefresh(true, placementId);
                        }
                    } else {
                        // 没有找到第二档，那么在检测列表中，手动添加一个admob中，并将第二档缓存置空
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 未找到第二档，添加Admob中，还原第二档");
                        CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, null);
                        checkFlattenedList.add(adMedium);
                        setNeedRefresh(true, placementId);
                    }
                    // 兜底
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    checkFlattenedList.add(adFloor);
                } else {
                    // 都无法确定的情况
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 第一档，第二档都未确定");
                    // With neither slot assigned, the refresh flag is set unconditionally, and
                    // slots located by price below are saved without setting it again.
                    setNeedRefresh(true, placementId);
                    if (ecpmHigh <= 1e-12d) { // 高没有价格，那么只能在admob 慢慢试探
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob无高价，添加Admob高");
                        checkFlattenedList.add(adHigh);
                    } else {
                        // 高还有价格，通过价格定位第一档广告
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，开始寻找第一档");
                        OptAdInfoInner tempHigh = findByFloor(ecpmHigh, needAddList);
                        if (tempHigh != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第一档，添加：" + tempHigh.getInstanceId());
                            needAddList.remove(tempHigh);
                            checkFlattenedList.add(tempHigh);

                            CloudSmithBean newBean = new CloudSmithBean();
                            newBean.setInfo(placementId, platformId, tempHigh.getInstanceId());
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, newBean);
                        } else {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有高价，未寻找第一档，添加Admob高");
                            checkFlattenedList.add(adHigh);
                        }
                    }

                    if (ecpmMedium > 1e-12d) {
                        // 通过admob赋予的中价价格定位到该档位广告，能找到则在顺序调整后第二档出现，不能则不出现
                        AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，开始寻找第二档");
                        // The medium search runs on the candidates left after the first-tier pick,
                        // so the two slots found in this pass never hold the same ad.
                        OptAdInfoInner tempMedium = findByFloor(ecpmMedium, needAddList);
                        if (tempMedium != null) {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 找到第二档，添加：" + tempMedium.getInstanceId());
                            needAddList.remove(tempMedium);
                            checkFlattenedList.add(tempMedium);
                            if (ecpmHigh <= 1e-12d)
                                adHigh.setAndRestorePredictEcpm(tempMedium.getRealEcpm() + tempMedium.getRealEcpm() / 3.0d);    // 高没有价格，那么填充 第二档价格的4/3

                            CloudSmithBean newBean = new CloudSmithBean();
                            newBean.setInfo(placementId, platformId, tempMedium.getInstanceId());
                            CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, newBean);
                        } else {
                            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] Admob有中价，未找到第二档");
                        }
                    }
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob中兜底");
                    AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 添加Admob低兜底");
                    // Output: the first tier or the high tier, then the second tier if one was
                    // found, then the medium and floor tiers.
                    checkFlattenedList.add(adMedium);
                    checkFlattenedList.add(adFloor);
                }
            } catch (Throwable e) {
                // 出现异常时还原admob高中低顺序，清空第一档、第二档缓存
                checkFlattenedList.add(adHigh);
                // Entries added before the failure stay in the list, so the high, medium and floor
                // tiers are appended after any first or second tier already placed. The reset
                // below then zeroes the tier prices and clears both slots.
                checkFlattenedList.add(adMedium);
                checkFlattenedList.add(adFloor);
                AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 出现异常，还原，并添加高中低");
                CloudSmithStore.setInstanceEcpm(adHigh.getInstanceId(), 0);
                CloudSmithStore.setInstanceEcpm(adMedium.getInstanceId(), 0);
                CloudSmithStore.setInstanceEcpm(adFloor.getInstanceId(), 0);
                // If the failure came before placementId and platformId were read, the slot clears
                // and the refresh flag use the empty id and platform 0.
                CloudSmithStore.setCloudSmithBean(placementId, platformId, 0, null);
                CloudSmithStore.setCloudSmithBean(placementId, platformId, 1, null);
                setNeedRefresh(true, placementId);

                // The error event is sent only when LibraryHolder has a library instance.
                // getMessage can be null for a Throwable built without a message.
                if (LibraryHolder.getInstance().getLibrary() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMsg", e.getMessage());
                    LibraryHolder.getInstance().getLibrary().logEvent("CS_INNER_ERROR", bundle);
                }
            }

        } else {
            // Outside the tier logic, placement and platform come from the first ad, staying empty
            // and 0 for an empty list, and they drive the platform-4 checks below.
            String placementId = "";
            int platformId = 0;


            if (adList.size() > 0) {
                placementId = adList.get(0).getPlacementId();
                platformId = adList.get(0).getPlatformId();
            }
            // 开启动态底价的admob(平台4)有4个广告：高、中、低、动态
            if (hasCheckMode && isAdmobDynamicOpen && platformId == 4 && 4 == adList.size()) {
                // Four-ad dynamic layout, with positions 0 to 3 as high, medium, standard floor
                // and dynamic floor. Only the dynamic ad is marked as a dynamic floor, and the
                // flags set here decide how notifyLoadResult records these ads' loads.
                adHigh = adList.get(0);  // 高
                adMedium = adList.get(1); // 中
                adFloor = adList.get(2); // 低 标准
                OptAdInfoInner adTest = adList.get(3); // 低 动态

                adHigh.setAdmobDynamicFloor(false);
                adHigh.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.HIGH);
                adMedium.setAdmobDynamicFloor(false);
                adMedium.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.MEDIUM);
                adFloor.setAdmobDynamicFloor(false);
                adFloor.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.FLOOR);
                adTest.setAdmobDynamicFloor(true);
                adTest.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);

                // 缓存ID
                long instanceOne = adHigh.getInstanceId();
                long instanceTwo = adMedium.getInstanceId();
                long instanceThree = adFloor.getInstanceId();
                // The tier instance ids are recorded in placementStates on every pass through this
                // layout.
                setHighInstanceId(instanceOne, placementId);
                setMediumInstanceId(instanceTwo, placementId);
                setLowInstanceId(instanceThree, placementId);
                // 缓存的各档位底价
                double ecpmHigh = getHighFloor(placementId);
                // Floors last applied to the dynamic ad, taken from placementStates. They read 0
                // for a placement seen for the first time, unless loadLastFloors restored them.
                double ecpmMedium = getMediumFloor(placementId);
                double ecpmLow = getLowFloor(placementId);

                // 缓存最新价格
                double newEcpmOne = CloudSmithStore.getInstanceEcpm(adHigh.getInstanceId());
                double newEcpmTwo = CloudSmithStore.getInstanceEcpm(adMedium.getInstanceId());
                double newEcpmThree = CloudSmithStore.getInstanceEcpm(adFloor.getInstanceId());

                // The choice is driven by the stored high price. A value of 0 (never recorded)
                // requests high then floor. A value of -1 with medium at 0 requests medium then
                // floor. Anything else, such as -2 after a successful high load or any positive
                // price, requests the dynamic ad then the floor. notifyLoadResult writes the -2
                // and -1 markers for these flagged tiers.
                if (newEcpmOne == 0) {
                    // 高未初始化，添加高和低
                    checkFlattenedList.add(adHigh);
                    checkFlattenedList.add(adFloor);
                    AdLog.d("admob动态底价", "新算法 添加高和低");
                } else if (newEcpmOne == -1 && newEcpmTwo == 0) {
                    // 高加载失败(-1)且中未初始化，添加中和低
                    checkFlattenedList.add(adMedium);
                    checkFlattenedList.add(adFloor);
                    AdLog.d("admob动态底价", "新算法 添加中和低");
                } else {
                    // 其余情况添加动态和低
                    checkFlattenedList.add(adTest);
                    checkFlattenedList.add(adFloor);
                    AdLog.d("admob动态底价", "新算法 " + "添加动态和低");
                    // 价格有变化时更新动态广告的底价
                    if (newEcpmOne > 0 && ecpmHigh != newEcpmOne) {
                        // Only the first changed positive price, checked in the order high,
                        // medium, low, moves the dynamic ad's floor. The value is cached in
                        // placementStates and persisted for loadLastFloors. Example: a stored high
                        // of 2.0 against a cached 1.5 sets the dynamic floor to 2.0, while an
                        // equal price leaves it untouched.
                        AdCacheManager.getInstance().updateDynamicFloor(adTest.getAdId(), newEcpmOne);
                        setHighFloor(newEcpmOne, placementId);
                        CloudSmithStore.setLastAdmobHighEcpm(placementId, newEcpmOne);
                        AdLog.d("admob动态底价", "新算法 动态设置高的价格：" + newEcpmOne);
                    } else if (newEcpmTwo > 0 && ecpmMedium != newEcpmTwo) {
                        AdCacheManager.getInstance().updateDynamicFloor(adTest.getAdId(), newEcpmTwo);
                        setMediumFloor(newEcpmTwo, placementId);
                        CloudSmithStore.setLastAdmobMediumEcpm(placementId, newEcpmTwo);
                        AdLog.d("admob动态底价", "新算法 动态设置中的价格：" + newEcpmTwo);
                    } else if (newEcpmThree > 0 && ecpmLow != newEcpmThree) {
                        AdCacheManager.getInstance().updateDynamicFloor(adTest.getAdId(), newEcpmThree);
                        setLowFloor(newEcpmThree, placementId);
                        CloudSmithStore.setLastAdmobFloorEcpm(placementId, newEcpmThree);
                        AdLog.d("admob动态底价", "新算法 动态设置低的价格：" + newEcpmThree);
                    }
                }
            } else if (isAdmobDynamicOpen && platformId == 4 && 2 == adList.size()) {
                // AB测试：动态与测试
                OptAdInfoInner ad1 = adList.get(0);
                OptAdInfoInner ad2 = adList.get(1);
                // Reached with or without detection. The seed picks which of the two ads is marked
                // dynamic, and the dynamic-marked ad is listed first either way. setAbTestPair
                // receives the test ad's id, then the dynamic ad's id, then 1 or 0 for the seed
                // branch taken.
                if (AdConfig2.getInstance().getSeed() == 1) {
                    ad1.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
                    ad2.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST);
                    AdCacheManager.getInstance().setAbTestPair(ad2.getAdId(), ad1.getAdId(), 1);
                    checkFlattenedList.add(ad1);
                    checkFlattenedList.add(ad2);
                } else {
                    ad1.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST);
                    ad2.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
                    AdCacheManager.getInstance().setAbTestPair(ad1.getAdId(), ad2.getAdId(), 0);
                    checkFlattenedList.add(ad2);
                    checkFlattenedList.add(ad1);
                }
            }
            else {
                // All other lists keep their merged order.
                checkFlattenedList.addAll(adList);
            }


            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] =====================");
            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 配置小于三个，拉全配置");

        }
        return checkFlattenedList;
    }

    public static List<OptAdInfoInner> getAdsForPlatform(AdPlacementData.AdPlacementRule placementRule, int platformId) {
        // Rebuilds, for one platform, the same merged list flattenAdsByPlatform makes, with
        // detected groups moved to the front. Promote and demote therefore see the tiers at
        // positions 0 to 2 and the candidates from position 3 on, as applyLevelStrategy did.
        List<OptAdInfoInner> firstAdList = new ArrayList<>();

        // 开启检测的平台
        List<Integer> checkPlatformIdList = new ArrayList<>();

        Map<Integer, List<OptAdInfoInner>> platformAdList = new HashMap<>();
        if (placementRule.getGroups() == null || placementRule.getGroups().isEmpty()) {
            return firstAdList;
        }

        // 加入集合
        for (GroupData groupData : placementRule.getGroups()) {
            if (groupData.getAdList() == null || groupData.getAdList().isEmpty()) {
                continue;
            }

            // 平台id 过滤掉其他平台的广告
            int pId = groupData.getAdList().get(0).getPlatformId();
            if (platformId != pId) {
                continue;
            }

            // 当前平台是否开启检测列表
            boolean hasCheckMode = isDetectionEnabled(groupData);
            if (hasCheckMode) {
                checkPlatformIdList.add(pId);
            }

            // 是当前平台已经存在，在判断检查列表存在情况，将新的直接addAll
            if (!platformAdList.containsKey(pId) || platformAdList.get(pId) == null) {
                // 新列表第一次初始化
                List<OptAdInfoInner> newAdList = new ArrayList<>(groupData.getAdList());
                platformAdList.put(pId, newAdList);
            } else {
                // 有开启检测列表，直接插到最前面即可
                if (hasCheckMode) {
                    platformAdList.get(pId).addAll(0, groupData.getAdList());
                } else {
                    platformAdList.get(pId).addAll(groupData.getAdList());
                }
            }
        }

        // The list is returned only when at least one group of this platform has detection.
        // Otherwise the result is empty, and the move methods return without changing anything.
        if (!checkPlatformIdList.isEmpty() && platformAdList.get(platformId) != null) {
            firstAdList.addAll(platformAdList.get(platformId));
        }

        return firstAdList;
    }

    // 低价格缓存
    public static double getLowFloor(String placementId) {
        // Every placementStates accessor creates the entry lazily: an unknown id or a null entry
        // gets a new PlacementState. The getters then report 0.0, the same as a fresh state's
        // field. A null map is recreated first.
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                return PlacementState.getLowFloor(state);
            } else {
                state = new PlacementState(placementId);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            placementStates.put(placementId, state);
        }
        return 0.0;
    }

    // 高价格缓存
    public static double getHighFloor(String placementId) {
        // Same lazy creation as getLowFloor; a placement never written reads 0.0.
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                return PlacementState.getHighFloor(state);
            } else {
                state = new PlacementState(placementId);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            placementStates.put(placementId, state);
        }
        return 0.0;
    }

    // 中价格缓存
    public static double getMediumFloor(String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                return PlacementState.getMediumFloor(state);
            } else {
                state = new PlacementState(placementId);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            placementStates.put(placementId, state);
        }
        return 0.0;
    }

    // 高档位instanceId
    public static void setHighInstanceId(long newId, String placementId) {
        // The setters write into an existing state, or create one holding only the new value with
        // every other field at its default.
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                PlacementState.setHighInstanceId(state, newId);
            } else {
                state = new PlacementState(placementId);
                PlacementState.setHighInstanceId(state, newId);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            PlacementState.setHighInstanceId(state, newId);
            placementStates.put(placementId, state);
        }
    }

    public static void setMediumInstanceId(long newId, String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                PlacementState.setMediumInstanceId(state, newId);
            } else {
                state = new PlacementState(placementId);
                PlacementState.setMediumInstanceId(state, newId);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            PlacementState.setMediumInstanceId(state, newId);
            placementStates.put(placementId, state);
        }
    }

    public static void setLowInstanceId(long newId, String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                PlacementState.setLowInstanceId(state, newId);
            } else {
                state = new PlacementState(placementId);
                PlacementState.setLowInstanceId(state, newId);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            PlacementState.setLowInstanceId(state, newId);
            placementStates.put(placementId, state);
        }
    }

    // 低价格缓存
    public static void setLowFloor(double newFloor, String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                PlacementState.setLowFloor(state, newFloor);
            } else {
                state = new PlacementState(placementId);
                PlacementState.setLowFloor(state, newFloor);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            PlacementState.setLowFloor(state, newFloor);
            placementStates.put(placementId, state);
        }
    }

    // 高价格缓存
    public static void setHighFloor(double newFloor, String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                PlacementState.setHighFloor(state, newFloor);
            } else {
                state = new PlacementState(placementId);
                PlacementState.setHighFloor(state, newFloor);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            PlacementState.setHighFloor(state, newFloor);
            placementStates.put(placementId, state);
        }
    }

    // 中价格缓存
    public static void setMediumFloor(double newFloor, String placementId) {
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                PlacementState.setMediumFloor(state, newFloor);
            } else {
                state = new PlacementState(placementId);
                PlacementState.setMediumFloor(state, newFloor);
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            PlacementState.setMediumFloor(state, newFloor);
            placementStates.put(placementId, state);
        }
    }

    // 从持久化缓存恢复admob高中低价格
    public static void loadLastFloors(String placementId) {
        // Copies the persisted last dynamic floors into placementStates, so the change checks in
        // applyLevelStrategy compare against the values last persisted there instead of 0.
        double highFloor = CloudSmithStore.getLastAdmobHighEcpm(placementId);
        double mediumFloor = CloudSmithStore.getLastAdmobMediumEcpm(placementId);
        double lowFloor = CloudSmithStore.getLastAdmobFloorEcpm(placementId);
        setHighFloor(highFloor, placementId);
        setMediumFloor(mediumFloor, placementId);
        setLowFloor(lowFloor, placementId);
    }

    // 是否需要重排
    public static boolean consumeNeedRefresh(String placementId) {
        // Read and clear: a true result resets the flag, so a second call returns false until
        // setNeedRefresh runs again. An unknown placement gets a fresh entry and false.
        if (placementStates == null) {
            placementStates = new HashMap<>();
            return false;
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                if (state.needRefresh) {
                    state.needRefresh = false;
                    return true;
                } else {
                    return false;
                }
            } else {
                state = new PlacementState(placementId);
                placementStates.put(placementId, state);
                return false;
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            placementStates.put(placementId, state);
            return false;
        }
    }

    // 重排
    public static void setNeedRefresh(boolean isNeedRefresh, String placementId) {
        // Any path that changes slots or tier prices sets this. The flag has no expiry and stays
        // set until consumeNeedRefresh reads it.
        if (placementStates == null) {
            placementStates = new HashMap<>();
        }

        if (placementStates.containsKey(placementId)) {
            PlacementState state = placementStates.get(placementId);
            if (state != null) {
                state.needRefresh = isNeedRefresh;
            } else {
                state = new PlacementState(placementId);
                state.needRefresh = isNeedRefresh;
                placementStates.put(placementId, state);
            }
        } else {
            PlacementState state = new PlacementState(placementId);
            state.needRefresh = isNeedRefresh;
            placementStates.put(placementId, state);
        }
    }

    /**
     * 检查是否应该阻止加载方法
     *
     * @param optAdInfo 目标广告信息
     * @return true表示应该阻止, false表示可以加载
     */
    public static boolean isBlockedByLimits(Context context,
                                            String placementId,
                                            OptAdInfoInner optAdInfo,
                                            StringBuilder outLimitFormatResult) {

        // 1. 检查平台级别频率限制
        boolean isPlatformReqLimited
                = ConsumptionRateLimiter.isRateLimited(context, optAdInfo);

        // The checks run in a fixed order and stop at the first limit hit, so each call appends at
        // most one reason, as instanceId:reason followed by a comma. For example, id 123 blocked
        // by failures adds 123:ins_fail, to the builder.
        if (isPlatformReqLimited) {
            AdLog.d(TAG + "  doCloudSmith 平台被限制 : "
                    + optAdInfo.getInstanceId());

            outLimitFormatResult.append(optAdInfo.getInstanceId()).append(":")
                    .append("platform_req").append(",");
            return true;
        }

        // 2. 检查请求失败限制
        boolean isRequestLimited = RequestFailLimiter.isRequestLimited(context, optAdInfo);
        if (isRequestLimited) {
            AdLog.d(TAG + "  doCloudSmith 单个instance请求失败的限制 : "
                    + optAdInfo.getInstanceId());

            outLimitFormatResult.append(optAdInfo.getInstanceId()).append(":")
                    .append("ins_fail").append(",");
            return true;
        }

        // 3. 检查加载频率限制
        boolean isLoadReqLimited =
                !LoadFrequencyLimiter.canLoad(context, placementId, optAdInfo);

        // placementId is used only by this load-frequency check.
        if (isLoadReqLimited) {
            AdLog.d(TAG + "  doCloudSmith 单个instance请求次数的限制 : "
                    + optAdInfo.getInstanceId());

            outLimitFormatResult.append(optAdInfo.getInstanceId()).append(":")
                    .append("ins_req").append(",");
            return true;
        }

        // 4. 检查展示频率过高限制
        boolean isShowFrequencyLimited
                = ShowFrequencyLimiter.getInstance().shouldBlock(optAdInfo);
        if (isShowFrequencyLimited) {
            AdLog.d(TAG + "  doCloudSmith 展示频率过高的限制 : "
                    + optAdInfo.getInstanceId());

            outLimitFormatResult.append(optAdInfo.getInstanceId()).append(":")
                    .append("ins_show_frequency").append(",");
            return true;
        }
        // Reached only when all four checks pass.
        return false;
    }

    /**
     * Routes one load outcome. The fixed platform-4 tiers of the dynamic layout record a price
     * marker, dynamic and test ads stop here, and any other ad counts only when it is the ad held
     * by slot 0 or slot 1.
     */
    public static void notifyLoadResult(Context context, OptAdInfoInner optAdInfo, UUID tagId, boolean isSucceeded) {
        if (optAdInfo == null) {
            return;
        }
        long optAdInstanceId = optAdInfo.getInstanceId();
        int platformId = optAdInfo.getPlatformId();
        String placementId = optAdInfo.getPlacementId();

        AdLog.d(TAG + "notifyLoadResult instanceId : " + optAdInstanceId + " | " + "isSucceeded : " + isSucceeded);

        // admob固定档位只记录加载结果：成功记为-2，失败记为-1
        if (platformId == 4 && (optAdInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.HIGH || optAdInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.MEDIUM || optAdInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.FLOOR)) {
            // The stored price is overwritten with -2 on success or -1 on failure, which
            // applyLevelStrategy reads on the next pass to pick the tier pair. These ads never
            // reach the slot logic.
            if (isSucceeded) {
                CloudSmithStore.setInstanceEcpm(optAdInfo.getInstanceId(), -2.0);
            } else {
                CloudSmithStore.setInstanceEcpm(optAdInfo.getInstanceId(), -1.0);
            }
            CloudSmithHelper.setNeedRefresh(true, placementId);
            return;
        }

        if (platformId == 4 && (optAdInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC || optAdInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST)) {
            // 动态admob 不进入到 CS升级降级
            return;
        }

        // 当前档位广告的缓存信息
        CloudSmithBean highBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 0);
        CloudSmithBean mediumBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 1);

        // Slot 0 is matched first, so an ad held by both slots is handled as slot 0. An ad held by
        // neither slot is ignored.
        if (highBean != null && highBean.getInstanceId() == optAdInstanceId) {
            // 第一档
            AdLog.d("algorithm", "[新CS][" + placementId + "] -----------------");
            AdLog.d("algorithm", "[新CS][" + placementId + "] 第一档加载结束，检查升降级情况");
            onLevelRequestResult(context, isSucceeded, tagId, optAdInfo, highBean, 0);
        } else if (mediumBean != null && mediumBean.getInstanceId() == optAdInstanceId) {
            // 第二档
            AdLog.d("algorithm", "[新CS][" + placementId + "] -----------------");
            AdLog.d("algorithm", "[新CS][" + placementId + "] 第二档加载结束，检查升降级情况");
            onLevelRequestResult(context, isSucceeded, tagId, optAdInfo, mediumBean, 1);
        }
    }

    /**
     * 降级
     *
     * @param tagId      日志id
     * @param adInfo     当前广告单元
     * @param levelIndex 档位位置
     */
    public static void demoteToNextLevel(UUID tagId, OptAdInfoInner adInfo, int levelIndex) {
        if (adInfo == null) {
            return;
        }

        String placementId = adInfo.getPlacementId();
        int platformId = adInfo.getPlatformId();
        // The rule is read fresh on each move, so the candidate ranking follows the current
        // configuration.
        Context context = AdConfig2.getInstance().getContext();

        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
        if (rule == null) {
            return;
        }

        // More than three ads are needed so that at least one candidate follows the three tier
        // positions.
        List<OptAdInfoInner> oneList = getAdsForPlatform(rule, platformId);
        if (oneList.size() <= 3) {
            return;
        }

        // Candidates are ranked in place by weighted eCPM, as applyLevelStrategy ranks them, so
        // index i + 1 is the next lower-ranked candidate.
        List<OptAdInfoInner> tempList = oneList.subList(3, oneList.size());
        // 待选择列表
        List<OptAdInfoInner> needAddList = sortByWeightEcpm(tempList);
        AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 待选择列表：" + DirectAdLoader.joinDirectInstanceIds(needAddList));

        int nextIndex = -1;
        OptAdInfoInner nextAdInfo = null;
        for (int i = 0; i < needAddList.size(); i++) {
            if (needAddList.get(i) != null && needAddList.get(i).getInstanceId() == adInfo.getInstanceId()) {
                nextIndex = i;
                break;
            }
        }
        // An ad that is no longer a candidate clears its slot, and the next build falls back to
        // the fixed tiers for it.
        if (nextIndex == -1) {
            AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 待选择列表中未找到广告单元，清空数据，返回");
            CloudSmithStore.setCloudSmithBean(placementId, platformId, levelIndex, null);
            return;
        }

        // The last candidate cannot move down, so the store is left unchanged.
        if (nextIndex >= needAddList.size() - 1) {
            AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 是最后级，降无可降，返回");
            return;
        } else {
            // 正常降级, 尝试的下一级广告
            nextAdInfo = needAddList.get(nextIndex + 1);
            if (nextAdInfo != null) {
                // The two slots never move onto each other's ad; such a move is abandoned.
                // Example: with candidates [A, B, C], slot 0 on A and slot 1 on B, demoting slot 0
                // stops because B is taken.
                if (levelIndex == 0) {
                    // 下一级已被第二档占用，不行
                    CloudSmithBean mediumBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 1);
                    if (mediumBean != null && nextAdInfo.getInstanceId() == mediumBean.getInstanceId()) {
                        AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 下一级被占，返回");
                        return;
                    }
                } else if (levelIndex == 1) {
                    // 下一级已被第一档占用，不行
                    CloudSmithBean highBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 0);
                    if (highBean != null && nextAdInfo.getInstanceId() == highBean.getInstanceId()) {
                        AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 下一级被占，返回");
                        return;
                    }
                }

                // 降级成功
                CloudSmithBean currentBean = new CloudSmithBean();
                // The slot gets a newly constructed bean holding only placement, platform and the
                // new instance id, not the previous bean.
                AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 降到下一级：" + nextAdInfo.getInstanceId());
                currentBean.setInfo(placementId, platformId, nextAdInfo.getInstanceId());
                CloudSmithStore.setCloudSmithBean(placementId, platformId, levelIndex, currentBean);

                // The trailing 2 separates this demotion report from the promotion report, which
                // passes 1.
                AdReporter.onWaterfallResult(rule.getRuleId(), rule.getAdExtraInfo().getPath(), placementId, adInfo, tagId, nextAdInfo, 2);

                // 重排序
                CloudSmithHelper.setNeedRefresh(true, placementId);
            } else {
                AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 下一级为空，返回");
            }
        }
    }

    /**
     * 升级
     *
     * @param tagId      日志id
     * @param adInfo     当前广告单元
     * @param levelIndex 档位位置
     */
    public static void promoteToPreviousLevel(UUID tagId, OptAdInfoInner adInfo, int levelIndex) {
        if (adInfo == null) {
            return;
        }
        String placementId = adInfo.getPlacementId();
        int platformId = adInfo.getPlatformId();
        Context context = AdConfig2.getInstance().getContext();

        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
        if (rule == null) {
            return;
        }

        List<OptAdInfoInner> oneList = getAdsForPlatform(rule, platformId);
        if (oneList.size() <= 3) {
            return;
        }

        List<OptAdInfoInner> tempList = oneList.subList(3, oneList.size());
        // 待选择列表
        List<OptAdInfoInner> needAddList = sortByWeightEcpm(tempList);
        AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 待选择列表：" + DirectAdLoader.joinDirectInstanceIds(needAddList));

        int nextIndex = -1;
        OptAdInfoInner preAdInfo = null;
        for (int i = 0; i < needAddList.size(); i++) {
            if (needAddList.get(i) != null && needAddList.get(i).getInstanceId() == adInfo.getInstanceId()) {
                nextIndex = i;
                break;
            }
        }

        if (nextIndex == -1) {
            AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 待选择列表中未找到广告单元，清空数据，返回");
            CloudSmithStore.setCloudSmithBean(placementId, platformId, levelIndex, null);
            return;
        }

        // Index 0 is the top-ranked candidate, so no candidate ranks above it.
        if (nextIndex == 0) { // 在第一级，那么升级不能
            AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 是第一级，升无可升，返回");
            return;
        } else { // 正常升级
            // 尝试升级的上一级
            preAdInfo = needAddList.get(nextIndex - 1);

            if (preAdInfo != null) {
                // mediumBean is loaded only for slot 0, and it also feeds the cascade check at the
                // end.
                CloudSmithBean mediumBean = null;
                if (levelIndex == 1) {
                    // 第二档 上一级已被第一档占用，不行
                    CloudSmithBean highBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 0);
                    if (highBean != null && preAdInfo.getInstanceId() == highBean.getInstanceId()) {
                        AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 上一级被占，返回");
                        return;
                    }
                } else if (levelIndex == 0) {
                    // 第一档 上一级已被第二档占用，不行
                    mediumBean = CloudSmithStore.getCloudSmithBean(placementId, platformId, 1);
                    if (mediumBean != null && preAdInfo.getInstanceId() == mediumBean.getInstanceId()) {
                        AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 上一级被占，返回");
                        return;
                    }
                }

                // 升级成功
                CloudSmithBean currentBean = new CloudSmithBean();
                AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 升到上一级：" + preAdInfo.getInstanceId());
                currentBean.setInfo(placementId, platformId, preAdInfo.getInstanceId());
                // 升级填入保护标识
                if (levelIndex == 0) {
                    // Only a slot-0 promotion is flagged. The flag makes applyLevelStrategy list
                    // the next-ranked candidate right after the new first tier as a protect tier.
                    currentBean.setNeedProtect(true);
                }
                CloudSmithStore.setCloudSmithBean(placementId, platformId, levelIndex, currentBean);

                AdReporter.onWaterfallResult(rule.getRuleId(), rule.getAdExtraInfo().getPath(), placementId, adInfo, tagId, preAdInfo, 1);

                // 重排序
                CloudSmithHelper.setNeedRefresh(true, placementId);

                // 第一档升级后，若原第一档价格高于第二档，第二档也直接升级
                if (levelIndex == 0 && mediumBean != null) {
                    // Cascade: when slot 0 moved up and the ad it left has a higher real price
                    // than slot 1's ad, slot 1 is promoted too. Example: with candidates [A, B, C,
                    // D], slot 0 on C and slot 1 on D, slot 0 moves to B; C beats D, so slot 1
                    // moves to C, which is now free. The recursive call reloads the rule and
                    // re-sorts.
                    OptAdInfoInner check = findByInstanceId(mediumBean, needAddList);
                    if (check != null && adInfo.getRealEcpm() > check.getRealEcpm()) {
                        AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 是第一档，第二档直接升");
                        promoteToPreviousLevel(tagId, check, 1);
                    }
                }
            } else {
                AdLog.d("algorithm", "[新CS][升降级][" + placementId + "] 上一级为空，返回");
            }
        }
    }

    /**
     * Mutable per-placement record kept in placementStates. It holds the refresh flag, the dynamic
     * floors last applied for high, medium and low, and the tier instance ids of the four-ad
     * layout, all false or 0 until set.
     */
    public static class PlacementState {
        public boolean needRefresh = false;
        public int sampleCount = 0;
        public double highFloor = 0;
        public double mediumFloor = 0;
        public double lowFloor = 0;
        public long highInstanceId = 0;
        public long mediumInstanceId = 0;
        public long lowInstanceId = 0;
        public String placementId;


        public PlacementState(String id) {
            placementId = id;
        }

        /**
         * The static accessors take the state explicitly and return the value written; the helper
         * methods above call them after ensuring the state exists.
         */
        public static double getHighFloor(PlacementState state) {
            return state.highFloor;
        }

        public static double setHighFloor(PlacementState state, double newHighFloor) {
            state.highFloor = newHighFloor;
            return newHighFloor;
        }

        public static double getMediumFloor(PlacementState state) {
            return state.mediumFloor;
        }

        public static double setMediumFloor(PlacementState state, double newMediumFloor) {
            state.mediumFloor = newMediumFloor;
            return newMediumFloor;
        }

        public static double getLowFloor(PlacementState state) {
            return state.lowFloor;
        }

        public static double setLowFloor(PlacementState state, double newLowFloor) {
            state.lowFloor = newLowFloor;
            return newLowFloor;
        }

        public static long setHighInstanceId(PlacementState state, long newId) {
            state.highInstanceId = newId;
            return newId;
        }

        public static long setMediumInstanceId(PlacementState state, long newId) {
            state.mediumInstanceId = newId;
            return newId;
        }

        public static long setLowInstanceId(PlacementState state, long newId) {
            state.lowInstanceId = newId;
            return newId;
        }
    }

    /**
     * Sorts the given list in place, highest weighted eCPM first, and returns the same list. A
     * null element ranks as 0, and equal values keep their input order because Collections.sort is
     * stable. Sorting a subList view reorders its backing list.
     */
    public static List<OptAdInfoInner> sortByWeightEcpm(List<OptAdInfoInner> adList) {
        if (adList == null) {
            return null;
        }

        Collections.sort(adList, new Comparator<OptAdInfoInner>() {
            @Override
            public int compare(OptAdInfoInner t0, OptAdInfoInner t1) {
                double p0 = t0 != null ? t0.getWeightEcpm() : 0;
                double p1 = t1 != null ? t1.getWeightEcpm() : 0;
                double delta = p1 - p0;
                return delta > 0 ? 1 : (delta < 0 ? -1 : 0);
            }
        });

        return adList;
    }

    /**
     * Sorts in place and returns the same list, with null ads ranked as 0 in either mode. Example
     * with the dynamic floor on: platform-4 ads at 3.0, 5.0 and 2.0, in that order, and other ads
     * at 4.0 and 2.5 sort to 4.0, then the three platform-4 ads as 3.0, 5.0, 2.0, then 2.5.
     */
    public static List<OptAdInfoInner> sortByWeightEcpmSkipAdmob(List<OptAdInfoInner> adList, boolean isAdmobDynamicOpen) {
        if (adList == null) {
            return null;
        }
        final boolean isOpen = isAdmobDynamicOpen;
        // With the dynamic floor on, all platform-4 ads rank against other ads by the weighted
        // eCPM of the first platform-4 ad, so the platform-4 block keeps its input order.
        double firstAdmobEcpm = 0;
        if (isOpen) {
            for (OptAdInfoInner item : adList) {
                if (item != null && item.getPlatformId() == 4) {
                    firstAdmobEcpm = item.getWeightEcpm();
                    break;
                }
            }
        }
        final double admobEcpm = firstAdmobEcpm;
        Collections.sort(adList, new Comparator<OptAdInfoInner>() {
            @Override
            public int compare(OptAdInfoInner t0, OptAdInfoInner t1) {
                // 动态底价开启时，admob(平台4)之间保持原有顺序
                if (isOpen && t0 != null && t0.getPlatformId() == 4 && t1 != null && t1.getPlatformId() == 4) {
                    return 0;
                }

                double p0 = t0 != null ? (isOpen && t0.getPlatformId() == 4 ? admobEcpm : t0.getWeightEcpm()) : 0;
                double p1 = t1 != null ? (isOpen && t1.getPlatformId() == 4 ? admobEcpm : t1.getWeightEcpm()) : 0;
                double delta = p1 - p0;
                return delta > 0 ? 1 : (delta < 0 ? -1 : 0);
            }
        });

        return adList;
    }

}
