/*
 * Indexes an ad config response in memory and enriches each ad entry in place. It builds maps of
 * placements by id, adns by id, placement ids per ad id, platforms seen and event ids to report.
 * Each ad entry gets its placement context, stored ecpm values and cpm weights. All of this
 * happens once, from the constructor through init; a null response or missing config data leaves
 * the maps empty and globalConfig and uarx null. findRule later picks the first rule matching a
 * placement and network and caches hits in rulesByKey. init also hands the ad-id index to
 * AdCacheDispatcher and loads floors for each placement that has rules.
 */
package config.placement;

import androidx.annotation.Nullable;

import ad.cache.AdCacheDispatcher;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdConfigData;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.cloudsmith.CloudSmithHelper;
import cache.AdCacheManager;
import model.TaskRecord;

/**
 * @desc 配置数据池
 */
public class AdConfigHolder {

    /**
     * 缓存匹配到的规则，减少重复计算
     * Key: placementId + network, Value: AdPlacementRule
     */
    public final Map<String, AdPlacementData.AdPlacementRule> rulesByKey;

    /**
     * 存储所有的广告位配置 Map
     */
    public final Map<String, AdPlacementData> placementsById;

    /**
     * 各adId所在的广告位列表
     */
    public final Map<String, List<String>> placementIdsByAdId;

    /**
     * adn 配置信息
     */
    public final HashMap<Integer, AdnData> adnsById;

    /**
     * 配置中出现过的平台
     */
    public final HashMap<Integer, Boolean> platformEnabled;

    /**
     * uarx 配置列表
     */
    public List<Double> uarx;

    /**
     * 需要上报的事件 id
     */
    public final List<Integer> reportEventIds;

    public GlobalConfig globalConfig;
    /**
     * 1 when the response is marked as test, otherwise 0.
     */
    public int testMode;
    public String country;
    public String requestId;
    /**
     * 1 for the abtest group passed to the constructor, otherwise 0.
     */
    public int abtGroup;

    /**
     * Every collection is created before init, so a null or empty response still leaves usable
     * empty maps.
     */
    public AdConfigHolder(@Nullable AdConfigRsp rsp, boolean isAbtest) {
        this.rulesByKey = new HashMap<>();
        this.placementsById = new HashMap<>();
        this.placementIdsByAdId = new HashMap<>();
        this.reportEventIds = new ArrayList<>();
        this.country = "";
        this.testMode = 0;
        this.requestId = "";
        this.adnsById = new HashMap<>();
        this.platformEnabled = new HashMap<>();
        init(rsp, isAbtest);
    }

    public Map<String, AdPlacementData> getPlacements() {
        return placementsById;
    }

    private void init(@Nullable AdConfigRsp rsp, boolean isAbtGroup) {
        if (rsp == null || rsp.getAdConfigData() == null) {
            return;
        }
        placementIdsByAdId.clear();
        platformEnabled.clear();
        abtGroup = isAbtGroup ? 1 : 0;
        AdConfigData data = rsp.getAdConfigData();
        this.globalConfig = data.getGlobalConfig();
        testMode = rsp.isTest() ? 1 : 0;
        country = rsp.getCountry();
        requestId = rsp.getRequestId();
        // 收集上报事件 id
        if (rsp.getReportEventIds() != null && !rsp.getReportEventIds().isEmpty()) {
            // Event ids are appended as given, so duplicates are kept; hasReportEventId only
            // checks presence.
            reportEventIds.addAll(rsp.getReportEventIds());
        }
        List<AdnData> adnDataList = data.getAdns();
        if (adnDataList != null) {
            for (AdnData adnData : adnDataList) {
                // A repeated adn id keeps the last entry.
                adnsById.put(adnData.getAdnId(), adnData);
            }
        }
        List<AdPlacementData> list = data.getPlacements();
        if (list != null) {
            for (AdPlacementData placement : list) {
                String placementId = placement.getPlacementId();
                // A repeated placement id replaces the earlier entry here. Its rules are still
                // processed, and the ad-id mappings from the earlier entry stay in place.
                placementsById.put(placementId, placement);

                int adType = placement.getAdType();
                List<AdPlacementData.AdPlacementRule> rules = placement.getRules();
                if (rules == null) {
                    // A placement without rules is indexed but skips the floor loading at 574.
                    continue;
                }

                for (AdPlacementData.AdPlacementRule rule : rules) {
                    // One record is built per rule from the country, request id, abt group,
                    // placement id, ad type, rule id and abt id. The same object is attached to
                    // the rule and to every ad entry under it.
                    TaskRecord taskRecord = new TaskRecord();
                    taskRecord.setName(country);
                    taskRecord.setPath(requestId);
                    taskRecord.setCount(abtGroup);
                    taskRecord.setDesc(placementId);
                    taskRecord.setLevel(adType);
                    taskRecord.setSize(rule.getRuleId());
                    taskRecord.setTime(rule.getAbtId());
                    rule.setAdExtraInfo(taskRecord);

                    List<GroupData> groups = rule.getGroups();
                    if (groups == null || groups.isEmpty()) {
                        continue;
                    }
                    // Instance ids of all groups in the rule are joined with a leading comma and
                    // trimmed at 566.
                    StringBuilder instanceIds = new StringBuilder();
                    for (GroupData group : groups) {
                        List<OptAdInfoInner> adInfoList = group.getAdList();
                        if (adInfoList == null || adInfoList.isEmpty()) {
                            continue;
                        }
                        // The index restarts for each group, so it is the entry's position within
                        // its own group.
                        int index = 0;
                        for (OptAdInfoInner inner : adInfoList) {
                            String adId = inner.getAdId();
                            // Each placement id is listed at most once per ad id, even when the ad
                            // appears in several rules.
                            List<String> placementIds = placementIdsByAdId.get(adId);
                            if (placementIds == null) {
                                placementIds = new ArrayList<>();
                                placementIdsByAdId.put(adId, placementIds);
                            }
                            if (!placementIds.contains(placementId)) {
                                placementIds.add(placementId);
                            }
                            instanceIds.append(",").append(inner.getInstanceId());
                            inner.setPlacementId(placementId);
                            inner.setPlacementAdType(placement.getAdType());
                            // rule.getSetting() is dereferenced without a null check.
                            inner.setPlacementStrategyMode(rule.getSetting().getStrategyMode());
                            inner.setAdExtraInfo(taskRecord);
                            inner.setIndex(index++);
                            // The placement's ad type sets the banner size: 1 gives 1001, 7 or 8
                            // gives 1002, and other types leave it unchanged.
                            if (adType == 1) {
                                inner.setBannerSize(1001);
                            } else if (adType == 8) {
                                inner.setBannerSize(1002);
                            } else if (adType == 7) {
                                inner.setBannerSize(1002);
                            }

                            // For platform 4, stored ecpm values are looked up by the ad id, by
                            // the ad id plus "_4", and by the ad id plus "_" plus each wrapped adn
                            // id; for ad id "x" and adn 9 that is "x_9". Values at or below 1e-10
                            // leave the entry's current value. The ad id is then registered with
                            // the cache manager.
                            if (inner.getPlatformId() == 4) {
                                double ecpm = AdmobEcpmUtil.getInstance().getEcpm(adId);
                                if (ecpm > 1e-10) {
                                    inner.setEcpm(ecpm);
                                }

                                double pureEcpm = AdmobEcpmUtil.getInstance().getEcpm(adId + "_" + 4);
                                if (pureEcpm > 1e-10) {
                                    inner.setPureEcpm(pureEcpm);
                                }
                                List<OptAdInfoInner.WrappedInstance> wrappedInstances = inner.getWrappedInstances();
                                if (wrappedInstances != null) {
                                    for (OptAdInfoInner.WrappedInstance wrappedInstance : wrappedInstances) {
                                        if (wrappedInstance == null) {
                                            continue;
                                        }
                                        double wrappedEcpm = AdmobEcpmUtil.getInstance().getEcpm(adId + "_" + wrappedInstance.getAdnId());
                                        if (wrappedEcpm > 1e-10) {
                                            wrappedInstance.setEcpm(wrappedEcpm);
                                        }
                                    }
                                }
                                AdCacheManager.getInstance().register(adId);
                            }

                            // The weight starts at 1.0. The adn's map is then checked under the
                            // entry's own ad type and falls back to key "0"; a null or zero weight
                            // keeps the previous value. Example: ad type 3 with the map {"0": 0.8}
                            // gives 0.8.
                            inner.setCpmValueWeights(1.0);

                            // Only true is ever stored, so a missing key means the platform never
                            // appeared.
                            platformEnabled.put(inner.getPlatformId(), true);
                            Map<String, Double> weightMap = null;
                            if (this.adnsById.get(inner.getPlatformId()) != null) {
                                weightMap = this.adnsById.get(inner.getPlatformId()).getCpmValueWeights();
                            }
                            if (weightMap != null) {
                                Double weight = weightMap.get(String.valueOf(inner.getAdType()));
                                if (weight != null && weight != 0) {
                                    inner.setCpmValueWeights(weight);
                                } else {
                                    weight = weightMap.get("0");
                                    if (weight != null && weight != 0) {
                                        inner.setCpmValueWeights(weight);
                                    }
                                }
                            }
                        }
                    }

                    // A builder holding only "," (one empty instance id) or nothing yields "".
                    // Otherwise the leading comma is dropped, so ",a,b" becomes "a,b".
                    if (instanceIds.length() <= ",".length()) {
                        rule.setInstanceIds("");
                    } else {
                        rule.setInstanceIds(instanceIds.substring(",".length(), instanceIds.length()));
                    }

                }

                CloudSmithHelper.loadLastFloors(placementId);
            }
        }

        // Set even when the response has no uarx list, leaving it null.
        this.uarx = rsp.getUarx();
        AdCacheDispatcher.setPlacementsByAdId(placementIdsByAdId);
    }

    /**
     * 查找适用的 Rule
     * @param placementId 广告位 ID
     * @param network     当前网络名称 (用于匹配 Matcher)
     * @return 匹配的 AdPlacementRule，如果没有则返回 null
     */
    public AdPlacementData.AdPlacementRule findRule(String placementId, String network) {
        // The key is a plain concatenation: "p1" with "wifi" gives "p1wifi", and a null network
        // gives "p1null".
        String cacheKey = placementId + network;
        AdPlacementData.AdPlacementRule cachedRule = rulesByKey.get(cacheKey);
        // Only matches are cached; a lookup that finds no rule scans the rules again on the next
        // call.
        if (cachedRule != null) {
            return cachedRule;
        }

        AdPlacementData placement = placementsById.get(placementId);
        if (placement == null || placement.getRules() == null) {
            return null;
        }

        // Rules are tried in list order and the first match wins. A rule with null or empty
        // matchers matches any network, so every rule after it is never reached.
        for (AdPlacementData.AdPlacementRule rule : placement.getRules()) {
            List<AdPlacementData.AdPlacementMatcher> matchers = rule.getMatchers();
            if (matchers == null) {
                rulesByKey.put(cacheKey, rule);
                return rule;
            }
            if (matchers.isEmpty()) {
                rulesByKey.put(cacheKey, rule);
                return rule;
            }

            // A rule matches when any one of its network matchers does, by "eq" or by "in". Other
            // dimensions are ignored, and a null network skips every matcher, so only matcher-less
            // rules can match it.
            for (AdPlacementData.AdPlacementMatcher matcher : matchers) {
                // 匹配 Network 维度
                if ("network".equals(matcher.getDimension()) && network != null) {
                    if ("eq".equals(matcher.getOp()) && network.equals(matcher.getValue())) {
                        rulesByKey.put(cacheKey, rule);
                        return rule;
                    } else if ("in".equals(matcher.getOp()) && matcher.getValues() != null && matcher.getValues().contains(network)) {
                        rulesByKey.put(cacheKey, rule);
                        return rule;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the map field itself, so callers see later changes and can modify it.
     */
    public HashMap<Integer, Boolean> getPlatformEnabled() {
        return platformEnabled;
    }

    public HashMap<Integer, AdnData> getAdns() {
        return adnsById;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public int getAbtGroup() {
        return abtGroup;
    }

    public List<Double> getUarx() {
        return uarx;
    }

    public boolean hasReportEventId(int eventId) {
        return reportEventIds.contains(eventId);
    }
}
