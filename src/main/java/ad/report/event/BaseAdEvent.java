package ad.report.event;

import android.text.TextUtils;
import ads.core.SdkConfigManager;
import analytics.AdEventType;
import json.JsonParams;
import json.JsonValue;
import model.TaskRecord;

/**
 * 广告事件基类
 */
public abstract class BaseAdEvent {

    // 事件类型
    public AdEventType eventType;
    // 事件时间
    public long timestamp = System.currentTimeMillis();
    // 逻辑配置 ID
    public long ruleId = -1;
    // ABT ID
    public long abtId = -1;
    // 广告位类型
    public int placementAdType = -1;
    // 广告位 ID
    public String placementId = "";
    // 本地配置
    public int localConfig = -1;

    /**
     * Writes value under key only when it carries data. Null and empty strings are skipped, and a
     * Number is skipped when its longValue() is negative. So the -1 defaults never appear, while 0
     * is still sent.
     */
    public void addParam(JsonParams jsonParams, String key, Object value) {
        if (value == null) return;
        if (value instanceof String) {
            if (TextUtils.isEmpty((String) value)) return;
            jsonParams.putString(key, (String) value);
        } else if (value instanceof Number) {
            // The test uses the truncated long. A double of -0.5 passes as 0 and is written, and a
            // long of 2147483648L stays positive and is written.
            if (((Number) value).longValue() < 0) return;
            jsonParams.putNumber(key, ((Number) value));
        } else if (value instanceof Boolean) {
            jsonParams.putBoolean(key, (Boolean) value);
        } else if (value instanceof Character) {
            if (TextUtils.isEmpty(value.toString())) return;
            jsonParams.putChar(key, (char) value);
        } else if (value instanceof JsonValue) {
            jsonParams.putJson(key, (JsonValue) value);
        } else {
            // Any other type is sent as its toString() text.
            jsonParams.putString(key, value.toString());
        }
    }

    /**
     * Takes the text after the last underscore, or the whole string when there is none.
     * "banner_12" gives 12, while "abc" and "" give -1, which addParam then omits.
     */
    public int parsePlacementId(String str) {
        if (TextUtils.isEmpty(str)) return -1;
        String id = str.substring(str.lastIndexOf("_") + 1);
        try {
            return Integer.parseInt(id);
        } catch (Exception exception) {
            return -1;
        }
    }

    public JsonParams buildBaseParams() {
        JsonParams jsonParams = new JsonParams();
        jsonParams.putString("event", eventType != null ? eventType.getName() : null);
        // The timestamp bypasses addParam, so it is always present, even if zero.
        jsonParams.putNumber("timestamp", timestamp);
        jsonParams.putString("ad_app_id",
                SdkConfigManager.getInstance().getSdkConfig() != null ? SdkConfigManager.getInstance().getSdkConfig().getAppId() : null);
        // Fields still at their -1 defaults are left out of the payload here.
        addParam(jsonParams, "rule_id", ruleId);
        addParam(jsonParams, "abt_id", abtId);
        addParam(jsonParams, "placement_ad_type", placementAdType);
        addParam(jsonParams, "local_config", localConfig);
        addParam(jsonParams, "placement_id", parsePlacementId(placementId));
        return jsonParams;
    }

    /**
     * 从TaskRecord中拷贝属性
     *
     * @param taskRecord TaskRecord
     */
    public final void copyFrom(TaskRecord taskRecord) {
        // A null record leaves every field unchanged.
        if (taskRecord != null) {
            ruleId = taskRecord.getSize();
            abtId = taskRecord.getTime();
            placementAdType = taskRecord.getLevel();
            localConfig = taskRecord.getCount();
            placementId = taskRecord.getDesc();
        }
    }

    public abstract AdEventType getEventType();

    public int getLocalConfig() {
        return localConfig;
    }

    /**
     * 获取事件对应的JSON参数
     *
     * @return JsonParams
     */
    public abstract JsonParams toParams();

    public void setLocalConfig(int localConfig) {
        this.localConfig = localConfig;
    }

}
