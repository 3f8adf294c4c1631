/*
 * Keeps a set of try layers per placement and platform, each pointing at one ad instance in a
 * group's ordered ad list, and moves those pointers up or down the list as request results arrive.
 * getFilteredAds builds the candidate list: collectRuleAds takes the layer picks of try-layer
 * groups through getTryLayerAds, or the whole list for other groups. shouldSkipInstance then drops
 * limited instances, and the result is sorted. onRequestResult finds the layer holding the
 * reporting instance, and applyRequestResult feeds the result into that layer's bean; crossing a
 * threshold triggers moveUpLayer with promoteLayers, or demoteLayers. Layer beans live in
 * CloudSmithStore, and the static levelChanged flag stays set after any move until
 * consumeLevelChanged clears it.
 */
package ad.cloudsmith;

import android.content.Context;

import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.CloudSmithV2Bean;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.prefs.CloudSmithStore;
import ads.core.AdConfigManager;
import config.placement.AdConfigHolder;
import ads.report.AdReporter;

/**
 * 瀑布流档位管理器
 *
 **/

public class WaterfallLevelManager {

    /**
     * Set by moveUpLayer and demoteLayers when a layer's instance changes. It is one flag shared
     * by all placements and is cleared only by consumeLevelChanged.
     */
    public static boolean levelChanged = false;

    /**
     * 请求结果处理
     *
     * @param context             上下文
     * @param isSuccess           是否请求成功
     * @param instanceId          请求ID
     * @param info                ad 信息
     * @param templateInstId      第N档的档位记录
     * @param groupData           组信息
     * @param adPlacementRule     广告位信息
     * @param levelNumber         第N档
     */
    public static void applyRequestResult(Context context, boolean isSuccess, UUID instanceId, OptAdInfoInner info, CloudSmithV2Bean templateInstId, GroupData groupData, AdPlacementData.AdPlacementRule adPlacementRule, int levelNumber) {
        // 参数检查
        if (info == null || templateInstId == null || groupData == null) {
            return;
        }

        long instId = info.getInstanceId();
        // This is the instance's position in the group list. It stays 0 when the instance is not
        // found, so any move then starts from the top of the list.
        int csListIndex = 0;
        for (int i = 0, sizeL = groupData.getAdList().size(); i < sizeL; i++) {
            if (groupData.getAdList().get(i) == null) {
                continue;
            } else if (groupData.getAdList().get(i).getInstanceId() == instId) {
                csListIndex = i;
                break;
            }
        }

        List<Integer> tryLayerIdxList = groupData.getAdGroupSetting().getTryLayerIndices();
        int sizeLayer = tryLayerIdxList != null ? tryLayerIdxList.size() : 0;
        int requestThreshold = groupData.getAdGroupSetting().getRequestThreshold();
        int promoteThreshold = groupData.getAdGroupSetting().getPromoteThreshold();
        int demoteThreshold = groupData.getAdGroupSetting().getDemoteThreshold();

        // 初始化算法
        double promote = (double) promoteThreshold / requestThreshold;
        // The ratios are computed in double, so a promote threshold of 7 over 10 requests gives
        // 0.7 rather than integer 0. A ratio of 0 or less falls back to 0.7 for promotion and 0.3
        // for demotion.
        if (promote <= 0) {
            promote = 0.7;
        }
        double demote = (double) demoteThreshold / requestThreshold;
        if (demote <= 0) {
            demote = 0.3;
        }
        templateInstId.setLevelInfo(requestThreshold, promote, demote);

        // Gives the 1-based layer number, used only in the log text.
        int levelTotal = levelNumber + 1;
        String placementId = info.getPlacementId();
        if (isSuccess) {
            templateInstId.onRequestSuccess();
            AdLog.d("algorithm", "[CS][" + placementId + "] 第" + levelTotal + "档 请求成功，当前请求次数：" + templateInstId.getRequestCount());
        } else {
            templateInstId.onRequestFailed();
            AdLog.d("algorithm", "[CS][" + placementId + "] 第" + levelTotal + "档请求失败，当前请求次数：" + templateInstId.getRequestCount());
        }

        // Only the no-move branch writes templateInstId, with its updated counters, back to the
        // store. The up and down branches store a newly built bean through saveInstanceBean, and
        // only when a move actually happens.
        if (templateInstId.needLevelUp()) {
            // 升级
            AdLog.d("algorithm", "[CS][" + placementId + "] 第" + levelTotal + "档 发生升级");
            // Moving up marks the layer as protected and returns its new list position.
            // promoteLayers starts its search for the lower layers just after that position.
            csListIndex = moveUpLayer(context, adPlacementRule, groupData.getAdList(), csListIndex, placementId, info.getPlatformId(), levelNumber, info.getInstanceId(), instanceId, true);

            promoteLayers(context, adPlacementRule, groupData.getAdList(), csListIndex, sizeLayer, placementId, info.getPlatformId(), levelNumber, info.getInstanceId(), instanceId);
        } else if (templateInstId.needLevelDown()) {
            // 降级
            AdLog.d("algorithm", "[CS][" + placementId + "] 第" + levelTotal + "档 发生降级");
            demoteLayers(context, adPlacementRule, groupData.getAdList(), groupData.getAdGroupSetting().getTryLayerIndices(), csListIndex, placementId, info.getPlatformId(), levelNumber, info.getInstanceId(), instanceId);

        } else {
            CloudSmithStore.setCloudSmithV2Bean(info.getPlacementId(), info.getPlatformId(), levelNumber, templateInstId);
        }
    }

    /**
     * 获取应用该标记位之后的广告列表
     *
     * @param context       上下文
     * @param placementRule 广告位信息
     * @param reason        记录被过滤实例的原因
     * @return 没有为空，有则不为空
     */
    public static List<OptAdInfoInner> getFilteredAds(Context context, AdPlacementData.AdPlacementRule placementRule, StringBuilder reason) {
        if (placementRule == null || placementRule.getGroups() == null || placementRule.getGroups().isEmpty()) {
            return Collections.emptyList();
        }

        List<OptAdInfoInner> result = new ArrayList<>();
        List<OptAdInfoInner> allAds = collectRuleAds(context, placementRule, reason);
        for (OptAdInfoInner element : allAds) {
            // The placement's extra-info desc is used as the rule key for the load-frequency
            // check.
            if (!shouldSkipInstance(context, placementRule.getAdExtraInfo().getDesc(), element, reason)) {
                result.add(element);
            }
        }

        boolean egg = false;
        if (placementRule.getSetting() != null) {
            int binary = placementRule.getSetting().getBinaryConfig();
            // Bit 5 of the binary config (0x20) selects the sort mode. For example, 32 and 33 set
            // it, while 31 does not.
            egg = (((binary >> 5) & 0x01) == 1);
        }

        return sortByWeightEcpm(result, egg);
    }

    /**
     * A group with try layers enabled contributes only the instances getTryLayerAds picks. Any
     * other group contributes its whole list here, and getFilteredAds filters it afterwards. A
     * group with a null or empty list adds nothing.
     */
    public static List<OptAdInfoInner> collectRuleAds(Context context,
                                                      AdPlacementData.AdPlacementRule placementRule,
                                                      StringBuilder reason) {
        List<OptAdInfoInner> allAds = new ArrayList<>();
        if (placementRule.getGroups() == null || placementRule.getGroups().isEmpty()) {
            return allAds;
        }
        for (GroupData groupData : placementRule.getGroups()) {
            if (groupData.getAdList() != null && !groupData.getAdList().isEmpty()
                    && groupData.getAdGroupSetting() != null && groupData.getAdGroupSetting().getTryLayerEnable() == 1) {
                allAds.addAll(getTryLayerAds(context, placementRule, groupData.getAdGroupSetting(), groupData.getAdList(), reason));
            } else if (groupData.getAdList() != null && !groupData.getAdList().isEmpty()) {
                allAds.addAll(groupData.getAdList());
            }
        }
        return allAds;
    }

    /**
     * The checks run in a fixed order and stop at the first hit, which appends one entry such as
     * "123:ins_fail," to reason; later checks are not run for that ad. The request-fail check also
     * updates, and may report, the instance's limit state.
     */
    public static boolean shouldSkipInstance(Context context, String ruleId, OptAdInfoInner ad, StringBuilder reason) {
        if (ConsumptionRateLimiter.isRateLimited(context, ad)) {
            reason.append(ad.getInstanceId()).append(":").append("platform_req,");
            return true;
        }
        if (RequestFailLimiter.isRequestLimited(context, ad)) {
            reason.append(ad.getInstanceId()).append(":").append("ins_fail,");
            return true;
        }
        if (!LoadFrequencyLimiter.canLoad(context, ruleId, ad)) {
            reason.append(ad.getInstanceId()).append(":").append("ins_req,");
            return true;
        }
        if (ShowFrequencyLimiter.getInstance().shouldBlock(ad)) {
            reason.append(ad.getInstanceId()).append(":").append("ins_show_frequency,");
            return true;
        }
        return false;
    }

    /**
     * For each configured layer, the pick is the stored layer instance if it is still in the list.
     * Otherwise it is the entry at the layer's configured index, which is then saved as that
     * layer's instance. A pick that is skipped is replaced by the following list entries in turn.
     * The last list entry is always appended at the end, outside the filtering and the duplicate
     * check.
     */
    public static List<OptAdInfoInner> getTryLayerAds(Context context, AdPlacementData.AdPlacementRule placementRule, GroupData.AdGroupSetting adGroupSetting, List<OptAdInfoInner> groupList, StringBuilder reason) {
        List<OptAdInfoInner> resultList = new ArrayList<>();
        if (context == null || adGroupSetting == null || adGroupSetting.getTryLayerEnable() == 0 || groupList == null || groupList.isEmpty() || groupList.get(0) == null) {
            return resultList;
        }

        String ruleKey = placementRule.getAdExtraInfo().getDesc();
        // Layer beans are keyed by the first ad's platform, so the whole group is treated as one
        // platform.
        int platformId = groupList.get(0).getPlatformId();

        List<Integer> tryLayerIdxList = adGroupSetting.getTryLayerIndices();
        int sizeLayer = tryLayerIdxList.size();
        OptAdInfoInner tryLayerInfo;
        OptAdInfoInner tryLayerInfoNext;
        // Records each ad's list position, which the skip walk below uses to step to the following
        // entry.
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).setCsListIndex(i);
        }

        for (int i = 0; i < sizeLayer; i++) {
            CloudSmithV2Bean tryLayerInstanceId = CloudSmithStore.getCloudSmithV2Bean(ruleKey, platformId, i);
            long instId = -1;
            tryLayerInfo = null;
            tryLayerInfoNext = null;
            if (tryLayerInstanceId != null) {
                instId = tryLayerInstanceId.getInstanceId();
            }

            // 获取到该实例对应的OptAdInfo
            // 获取他的下一档广告实例
            if (instId < 0) {
                // instId < 0, 说明目前未获取到该档位的实例ID，则在档位列表中获得
                tryLayerInfo = groupList.get(tryLayerIdxList.get(i));
                saveInstanceBean(context, ruleKey, platformId, i, tryLayerInfo.getInstanceId(), false);
            } else {
                // 再根据instId 或得对应的 OptAdInfo
                for (int j = 0; j < groupList.size(); j++) {
                    OptAdInfoInner optAdInfoInner = groupList.get(j);
                    if (optAdInfoInner == null) {
                        continue;
                    }
                    if (optAdInfoInner.getInstanceId() == instId) {
                        tryLayerInfo = optAdInfoInner;
                        // The entry after the stored instance is kept so it can be added when the
                        // layer is protected.
                        if (++j < groupList.size()) {
                            tryLayerInfoNext = groupList.get(j);
                        }
                        break;
                    }
                }
                // 如果拿不到OptAdInfo，再在档位列表中获得
                if (tryLayerInfo == null) {
                    tryLayerInfo = groupList.get(tryLayerIdxList.get(i));
                    saveInstanceBean(context, ruleKey, platformId, i, tryLayerInfo.getInstanceId(), false);
                }
            }

            // 检查该实例是否过滤。如果过滤则往下走
            while (shouldSkipInstance(context, ruleKey, tryLayerInfo, reason)) {
                // 越界
                if ((tryLayerInfo.getCsListIndex() + 1) >= groupList.size() - 1) {
                    tryLayerInfo = null;
                    break;
                }

                tryLayerInfo = groupList.get(tryLayerInfo.getCsListIndex() + 1);
            }

            // 得到该实例之后，将其追加到结果中
            if (tryLayerInfo != null && !resultList.contains(tryLayerInfo)) {
                resultList.add(tryLayerInfo);
            }
            // 如果保存的档位需要保护，则把其下一个实例也追加进去
            if (tryLayerInstanceId != null && tryLayerInstanceId.isNeedProtect() && tryLayerInfoNext != null) {
                // The protected neighbour is added without the filter or the duplicate check.
                resultList.add(tryLayerInfoNext);
            }


        }

        resultList.add(groupList.get(groupList.size() - 1));

        return resultList;
    }

    /**
     * 根据请求结果找到对应档位并处理
     *
     * @param context    上下文
     * @param info       ad 信息
     * @param instId     档位记录中的广告实例ID
     * @param requestId  请求ID
     * @param isSuccess  是否请求成功
     */
    public static void onRequestResult(Context context, OptAdInfoInner info, long instId, UUID requestId, boolean isSuccess) {
        if (info == null) {
            return;
        }
        AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, info.getPlacementId());
        if (placementRule == null) {
            return;
        }
        List<GroupData> groups = placementRule.getGroups();
        if (groups != null && !groups.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                GroupData groupData = groups.get(i);
                if (groupData != null && groupData.getAdList() != null && !groupData.getAdList().isEmpty()
                        && groupData.getAdList().get(0) != null
                        && groupData.getAdList().get(0).getPlatformId() == info.getPlatformId()) {
                    // Returns from the whole method, so later groups are not examined once a
                    // matching group has try layers disabled or has no group setting.
                    if (groupData.getAdGroupSetting() == null || groupData.getAdGroupSetting().getTryLayerEnable() == 0) {
                        return;
                    }
                    List<Integer> tryLayerIdxList = groupData.getAdGroupSetting().getTryLayerIndices();
                    int sizeLayer = tryLayerIdxList != null ? tryLayerIdxList.size() : 0;
                    // Beans are read using the placement id and platform of info. Only the first
                    // layer whose stored instance equals instId receives the result.
                    for (int layerIdx = 0; layerIdx < sizeLayer; layerIdx++) {
                        CloudSmithV2Bean csBean = CloudSmithStore.getCloudSmithV2Bean(info.getPlacementId(), info.getPlatformId(), layerIdx);
                        if (csBean != null && csBean.getInstanceId() == instId) {
                            applyRequestResult(context, isSuccess, requestId, info, csBean, groupData, placementRule, layerIdx);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新实例档位
     *
     * @param context
     * @param placementId
     * @param platformId
     * @param layerIdx
     * @param instId
     * @param isProtect
     */
    public static void saveInstanceBean(Context context, String placementId, Integer platformId, Integer layerIdx, long instId, boolean isProtect) {
        // Replaces whatever bean the layer held with a new one; the protect flag is set only when
        // requested.
        CloudSmithV2Bean bean = new CloudSmithV2Bean();
        bean.setInfo(placementId, platformId, instId);
        if (isProtect) {
            bean.setNeedProtect(true);
        }
        CloudSmithStore.setCloudSmithV2Bean(placementId, platformId, layerIdx, bean);
    }

    /**
     * 升级
     *
     * @param adList
     * @param csListIndex
     * @param placementId
     * @param platFormId
     */
    public static void promoteLayers(Context context, AdPlacementData.AdPlacementRule placementRule, List<OptAdInfoInner> adList, int csListIndex, int tryLayerSize, String placementId, Integer platFormId, Integer layerIdx, long instId, UUID requestId) {
        // After the promoted layer moves up, each lower layer's stored instance is searched for
        // from just past the previous hit and moved up one place without protection. For example,
        // if the promoted layer is now at index 2, the search starts at 3; if layer 1's instance
        // sits at index 4, it moves to 3 and the search for layer 2 begins at 5. A layer whose
        // instance is not found, or sits at the last entry, is left as it is.
        int startIndex = csListIndex + 1;
        for (int i = layerIdx + 1; i < tryLayerSize; i++) {
            CloudSmithV2Bean csBean = CloudSmithStore.getCloudSmithV2Bean(placementId, platFormId, i);
            long nextLayerId = -1;
            if (csBean != null) {
                nextLayerId = csBean.getInstanceId();
            }
            // 查找最新档位的index
            // 将上一次的档位的那个index之后都往上移动
            for (int j = startIndex; j < adList.size() - 1; j++) {
                if (nextLayerId == adList.get(j).getInstanceId()) {
                    startIndex = j + 1;
                    moveUpLayer(context, placementRule, adList, j, placementId, platFormId, i, nextLayerId, requestId, false);
                    break;
                }
            }

        }
    }

    public static void demoteLayers(Context context, AdPlacementData.AdPlacementRule placementRule, List<OptAdInfoInner> adList, List<Integer> indexList, int csListIndex, String placementId, Integer platFormId, Integer layerIdxLevel, long instId, UUID requestId) {
        // A layer cannot be demoted into the last two list positions. Instead, layer 0 is reset to
        // the ad at the configured index of the second-to-last layer, or of the last layer when
        // there are fewer than 3. For example, indices [0,2,4] put adList[2] into layer 0. This
        // reset neither reports nor sets levelChanged.
        if (csListIndex >= adList.size() - 2) {
            // 已降到末尾，第0档重置为倒数第二档（不足3档时为最后一档）
            if (indexList != null && !indexList.isEmpty()) {
                int indexListSize = indexList.size();
                if (indexListSize > 0) {
                    int lastLayerIndex = 0;
                    if (indexListSize >= 3) {
                        lastLayerIndex = indexListSize - 2;
                    } else {
                        lastLayerIndex = indexListSize - 1;
                    }
                    OptAdInfoInner lastLayerIndexAd = adList.get(indexList.get(lastLayerIndex));
                    if (lastLayerIndexAd != null) {
                        saveInstanceBean(context, placementId, platFormId, 0, lastLayerIndexAd.getInstanceId(), false);
                    }
                }
            }
            return;
        }

        // 往下移动一个档位
        // 1.1 获取当前档位的下一档, 如果与下一档一致，则return 不进行处理
        // 2.1 准备替换了，记录当前对象的instanceId，进行上报
        // 2.2 替换掉当前档位的广告实例ID
        CloudSmithV2Bean nextLayerBean = CloudSmithStore.getCloudSmithV2Bean(placementId, platFormId, layerIdxLevel + 1);
        long nextLayerInstanceId = -1;
        if (nextLayerBean != null) {
            nextLayerInstanceId = nextLayerBean.getInstanceId();
        }

        OptAdInfoInner nextInfo = adList.get(csListIndex + 1);
        if (nextInfo == null) {
            return;
        }

        long curInstanceId = nextInfo.getInstanceId();
        // If the next ad already belongs to the layer below, the move is skipped, so this layer
        // does not take that layer's ad.
        if (curInstanceId == nextLayerInstanceId) {
            return;
        }

        // 准备修改档位
        OptAdInfoInner curInfo = adList.get(csListIndex);
        if (curInfo != null) {
            // Result code 2 reports a demotion from curInfo to nextInfo; moveUpLayer reports 1 for
            // a promotion.
            AdReporter.onWaterfallResult(placementRule.getRuleId(), placementRule.getAdExtraInfo().getPath(),
                    placementId, curInfo, requestId, nextInfo, 2);
        }
        saveInstanceBean(context, placementId, platFormId, layerIdxLevel, nextInfo.getInstanceId(), false);
        levelChanged = true;
    }

    public static int moveUpLayer(Context context, AdPlacementData.AdPlacementRule placementRule, List<OptAdInfoInner> adList, int csListIndex, String placementId, Integer platFormId, Integer layerIdxLevel, long instId, UUID requestId, boolean isProtect) {
        // Returns the new list position. The position is unchanged when the instance is already
        // first, when the entry above is null, or when the layer above already holds that entry.
        if (csListIndex == 0) {
            return csListIndex;
        }
        // 往上移动一个档位
        // 1.1 获取当前档位的上一档, 如果与上一档一致，则return 不进行处理
        // 2.1 准备替换了，记录对象的instanceId，进行上报
        // 2.2 替换掉当前档位的广告实例ID
        CloudSmithV2Bean nextLayerBean = CloudSmithStore.getCloudSmithV2Bean(placementId, platFormId, layerIdxLevel - 1);
        long lastLayerInstanceId = -1;
        if (nextLayerBean != null) {
            lastLayerInstanceId = nextLayerBean.getInstanceId();
        }

        OptAdInfoInner lastInfo = adList.get(csListIndex - 1);
        if (lastInfo == null) {
            return csListIndex;
        }

        long curInstanceId = lastInfo.getInstanceId();
        if (curInstanceId == lastLayerInstanceId) {
            return csListIndex;
        }

        // 准备修改档位
        OptAdInfoInner curInfo = adList.get(csListIndex);
        if (curInfo != null) {
            AdReporter.onWaterfallResult(placementRule.getRuleId(), placementRule.getAdExtraInfo().getPath(),
                    placementId, curInfo, requestId, lastInfo, 1);
        }
        // Only the promotion started by applyRequestResult passes protection; the lower layers
        // shifted by promoteLayers are stored unprotected.
        saveInstanceBean(context, placementId, platFormId, layerIdxLevel, lastInfo.getInstanceId(), isProtect);
        // 标记档位已变化
        levelChanged = true;
        return csListIndex - 1;
    }


    /**
     * Returns true once per change and then clears the flag. placementId is not consulted, so a
     * move in any placement is reported to whichever caller comes first.
     */
    public static boolean consumeLevelChanged(String placementId) {
        if (levelChanged) {
            levelChanged = false;
            return true;
        }
        return false;
    }

    public static void appendLevelStatus(AdConfigHolder configHolder, String placementId, List<String> sortedKeys) {
    }

    /**
     * Sorts the given list in place, highest weightEcpm first. Null entries count as 0. With the
     * flag set, the platform-4 ads keep their order (CloudSmithHelper.sortByWeightEcpmSkipAdmob).
     */
    public static List<OptAdInfoInner> sortByWeightEcpm(List<OptAdInfoInner> instList, boolean ignoreGpPlatform) {
        return CloudSmithHelper.sortByWeightEcpmSkipAdmob(instList, ignoreGpPlatform);
    }
}
