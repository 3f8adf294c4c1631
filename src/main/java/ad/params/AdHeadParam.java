/*
 * Holds the header values for an ad request: a URL, a key, the app language, an app id and an ad
 * app id, each set and read individually. toString prints every field, including token.
 */
package ad.params;

/**
 * Plain holder of request header values. No setter exists for token.
 */
public class AdHeadParam {
    private String url;
    private String key;
    private String appLang;
    private String appId;
    private String adAppId;
    /**
     * Nothing in this class assigns token, so it stays null.
     */
    private String token;

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getAppLang() {
        return appLang;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdAppId() {
        return adAppId;
    }


    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Fields that were never set are printed as the text null, and token always is.
        return "AdHeadParam{url='" + this.url + "', key='" + this.key + "', app_lang='" + this.appLang + "', app_id='" + this.appId + "', ad_app_id='" + this.adAppId + "', token='" + this.token + "'}";
    }
}
