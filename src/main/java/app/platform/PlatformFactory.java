/*
 * Turns a numeric channel code plus a '#'-separated argument string into an AdPlatform adapter
 * instance. createPlatform splits the string and checks that the field count matches the channel's
 * adapter constructor. It then delegates to one create method per channel, which builds its
 * adapter reflectively, either from a class referenced directly or from a class looked up by name
 * at runtime. Each create method catches every Throwable and returns null with a logged failure.
 * The class keeps no state, so its static methods can be called in any order.
 */
package app.platform;

import com.jalvator.ads.adapter.a4g.A4GAdPlatform;
import com.jalvator.ads.adapter.admob.AdMobAdPlatform;
import com.jalvator.ads.adapter.bigo.BigoPlatform;
import com.jalvator.ads.adapter.facebook.FaceBookAdPlatform;
import com.jalvator.ads.adapter.max.MaxPlatform;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.adapter.pangle.PangleAdPlatform;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.lang.reflect.Constructor;

import ads.platform.AdPlatform;

/*
 网络枚举代码
           AdMob(Google)，            = 4;
           Facebook(Meta),            = 11;
           Unity(UnityAds)，          = 10;
           Bigo(Bigo)，               = 19;
           AppLovin(AppLoinv),        = 9;
           InMobi(InMobi),            = 13;
           Vungle(Vungle),            = 12;
           TapJoy(TabJoy),            = 15;
           Tradplus(Tradplus),        = 22;
           HiSavana(transsion),       = 23;
           Iron(IronSource),          = 7;
           MTG(Mintegral),            = 14;
           Fyber(Fyber),              = 17;
           PubNative(PubNative),      = 2;
           Max(Max),                  = 20;
           Yandex(Yandex),            = 33;
           MyTarget(VK)               = 25;
           Pangle(Pangle)，           = 6;
           RekLamup                   = 32;
           Helium                     = 24;
           A4G(AdGlobal)              = 28;
           Kwai                       = 30;
           PubMatic                   = 1;
           Line(LINE Corporation)     = 21;
           Amazon                     = 34;
           Smaato(Smaato)             = 5;
           Gam(Google)                = 29;
           StartIo                    = 31;
           Topon                      = 26;
 */
public class PlatformFactory {
    /**
     * Channel 4, no arguments. The class is referenced directly; Class.newInstance needs an
     * accessible no-arg constructor, and any error, including one thrown from that constructor, is
     * caught below and becomes a null return.
     */
    public static AdPlatform createAdmob(){
        AdPlatform platform = null;
        try {
            Object object = AdMobAdPlatform.class.newInstance();
            if (object instanceof AdPlatform){
                platform = (AdPlatform) object;
                AdLog.d("framework","创建Admob成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // platform is still null both after a caught exception and when the new object is not an
        // AdPlatform, so this one check logs either failure path the same way.
        if (platform == null){
            AdLog.d("framework","创建Admob失败");
        }
        return platform;
    }

    /**
     * Channel 11, no arguments; built like createAdmob, from a direct class reference and its
     * no-arg constructor.
     */
    public static AdPlatform createFacebook(){
        AdPlatform platform = null;
        try {
            int code = FaceBookAdPlatform.UNSET_VALUE;
            Object object = FaceBookAdPlatform.class.newInstance();
            if (object instanceof AdPlatform){
                platform = (AdPlatform) object;
                AdLog.d("framework","创建Facebook成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Facebook失败");
        }
        return platform;
    }

    /**
     * Channel 10, one string from createPlatform. The adapter is found by fully qualified name, so
     * when it is not packaged Class.forName throws ClassNotFoundException, which the catch turns
     * into a null result.
     */
    public static AdPlatform createUnity(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.unity.UnityAdPlatform");
            // Matches only a public constructor taking exactly one String; an adapter without one
            // throws NoSuchMethodException and the method returns null.
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Unity成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Unity失败");
        }
        return platform;
    }

    /**
     * Channel 19, one string; the class is referenced directly but still built through its public
     * String constructor by reflection.
     */
    public static AdPlatform createBigo(String id) {
        AdPlatform platform = null;
        try {
            Constructor<?> constructor = BigoPlatform.class.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Bigo成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Bigo失败");
        }
        return platform;
    }

    /**
     * Channel 9, no arguments; looked up by name and built with its no-arg constructor, so a
     * missing adapter just yields null and a failure log.
     */
    public static AdPlatform createApplovin(){
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.applovin.ApplovinAdPlatform");
            Object object = clazz.newInstance();
            if (object instanceof AdPlatform) {
                platform = (AdPlatform) object;
                AdLog.d("framework","创建AppLovin成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建AppLovin失败");
        }
        return platform;
    }

    /**
     * Channel 13, one string; same by-name lookup and single String constructor as createUnity.
     */
    public static AdPlatform createInMobi(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.inmobi.InMobiAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建InMobi成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建InMobi失败");
        }
        return platform;
    }

    /**
     * Channel 12, one string, built by name through a String constructor like createUnity.
     */
    public static AdPlatform createVungle(String id){
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.vungle.VungleAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Vungle成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Vungle失败");
        }
        return platform;
    }

    /**
     * Channel 15, one string; by-name lookup and a single String constructor.
     */
    public static AdPlatform createTapJoy(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.tapjoy.TapJoyPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建TapJoy成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建TapJoy失败");
        }
        return platform;
    }

    /**
     * Channel 22, one string passed unchanged to the String constructor of the class found by
     * name.
     */
    public static AdPlatform createTradplus(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.tradplus.TradplusPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Tradplus成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Tradplus失败");
        }
        return platform;
    }

    /**
     * Channel 23, one string; by-name lookup with a single String constructor.
     */
    public static AdPlatform createHiSavana(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.hisavana.HiSavanaAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建HiSavana成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建HiSavana失败");
        }
        return platform;
    }

    /**
     * Channel 7, one string; by-name lookup with a single String constructor.
     */
    public static AdPlatform createIron(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.iron.IronAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Iron成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Iron失败");
        }
        return platform;
    }

    /**
     * Channel 14, two strings in order: createPlatform passes the first '#' field as id and the
     * second as key to a public (String, String) constructor of a directly referenced class.
     */
    public static AdPlatform createMintegral(String id, String key) {
        AdPlatform platform = null;
        try {
            int code = MintegralAdPlatform.UNSET_VALUE;
            Constructor<?> constructor = MintegralAdPlatform.class.getConstructor(String.class, String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id, key);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建MTG成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建MTG失败");
        }
        return platform;
    }

    /**
     * Channel 17, one string; by-name lookup with a single String constructor.
     */
    public static AdPlatform createFyber(String id){
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.fyber.FyberPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Fyber成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Fyber失败");
        }
        return platform;
    }

    /**
     * Channel 2, one string; by-name lookup with a single String constructor.
     */
    public static AdPlatform createPubNative(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.pubnative.PubNativeAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建PubNative成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建PubNative失败");
        }
        return platform;
    }

    /**
     * Channel 20, no arguments; direct class reference and no-arg constructor, as in createAdmob.
     */
    public static AdPlatform createMax(){
        AdPlatform platform = null;
        try {
            Object object = MaxPlatform.class.newInstance();
            if (object instanceof AdPlatform){
                platform = (AdPlatform) object;
                AdLog.d("framework","创建MAX成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建MAX失败");
        }
        return platform;
    }

    /**
     * Channel 33, no arguments; looked up by name, so its absence only produces null.
     */
    public static AdPlatform createYandex(){
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.yandex.YandexAdPlatform");
            Object object = clazz.newInstance();
            if (object instanceof AdPlatform) {
                platform = (AdPlatform) object;
                AdLog.d("framework","创建Yandex成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Yandex失败");
        }
        return platform;
    }

    /**
     * Channel 25, no arguments; looked up by name and built with its no-arg constructor.
     */
    public static AdPlatform createMyTarget(){
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.mytarget.MyTargetAdPlatform");
            Object object = clazz.newInstance();
            if (object instanceof AdPlatform) {
                platform = (AdPlatform) object;
                AdLog.d("framework","创建MyTarget成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建MyTarget失败");
        }
        return platform;
    }

    /**
     * Channel 6, one string; direct class reference with a public String constructor, built like
     * createBigo.
     */
    public static AdPlatform createPangle(String id){
        AdPlatform platform = null;
        try {
            Constructor<?> constructor = PangleAdPlatform.class.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Pangle成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Pangle失败");
        }
        return platform;
    }

    /**
     * Channel 32, no arguments; looked up by name and built with its no-arg constructor.
     */
    public static AdPlatform createRekLamup() {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.reklamup.RekLamupAdPlatform");
            Object object = clazz.newInstance();
            if (object instanceof AdPlatform) {
                platform = (AdPlatform) object;
                AdLog.d("framework","创建RekLamup成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建RekLamup失败");
        }
        return platform;
    }

    /**
     * Channel 24, two strings found by name; argument order matters, since the first '#' field
     * becomes appID and the second appSDKKey.
     */
    public static AdPlatform createHelium(String appID,String appSDKKey){
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.helium.HeliumPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class,String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(appID,appSDKKey);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Helium成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Helium失败");
        }
        return platform;
    }

    /**
     * Channel 28, no arguments; direct class reference and no-arg constructor.
     */
    public static AdPlatform createA4G(){
        AdPlatform platform = null;
        try {
            Object object = A4GAdPlatform.class.newInstance();
            if (object instanceof AdPlatform){
                platform = (AdPlatform) object;
                AdLog.d("framework","创建A4G成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建A4G失败");
        }
        return platform;
    }

    /**
     * Channel 30, no arguments; looked up by name and built with its no-arg constructor.
     */
    public static AdPlatform createKwai() {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.kwai.KwaiAdPlatform");
            Object object = clazz.newInstance();
            if (object instanceof AdPlatform) {
                platform = (AdPlatform) object;
                AdLog.d("framework","创建Kwai成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Kwai失败");
        }
        return platform;
    }

    /**
     * Channel 1. The lookup uses int.class, so only a constructor with a primitive int second
     * parameter matches; newInstance boxes siteId and reflection unboxes it again. createPlatform
     * has already parsed the number.
     */
    public static AdPlatform createPubMatic(String publisherId, int siteId){
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.pubmatic.PubMaticAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class, int.class);
            if (constructor != null) {
                Object object = constructor.newInstance(publisherId, siteId);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建PubMatic成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建PubMatic失败");
        }
        return platform;
    }

    /**
     * Channel 21, one string; by-name lookup with a single String constructor.
     */
    public static AdPlatform createLine(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.line.LineAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Line成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Line失败");
        }
        return platform;
    }

    /**
     * Channel 34, one string; by-name lookup with a single String constructor.
     */
    public static AdPlatform createAmazon(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.amazon.AmazonAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Amazon成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Amazon失败");
        }
        return platform;
    }

    /**
     * Channel 5. The constructor takes a primitive long, so the string is parsed inside the try:
     * "42" becomes 42L, while "12a" throws NumberFormatException, which is caught and gives null
     * plus the failure log.
     */
    public static AdPlatform createSmaato(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.smaato.SmaatoAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(long.class);
            if (constructor != null) {
                Object object = constructor.newInstance(Long.parseLong(id));
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Smaato成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Smaato失败");
        }
        return platform;
    }

    /**
     * Channel 29, no arguments; looked up by name and built with its no-arg constructor.
     */
    public static AdPlatform createGam() {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.gam.GAMAdPlatform");
            Object object = clazz.newInstance();
            if (object instanceof AdPlatform) {
                platform = (AdPlatform) object;
                AdLog.d("framework","创建GAM成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建GAM失败");
        }
        return platform;
    }

    /**
     * Channel 31, one string; by-name lookup with a single String constructor.
     */
    public static AdPlatform createStartIo(String id) {
        AdPlatform platform = null;
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.startio.StartioAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(id);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建start.io成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建start.io失败");
        }
        return platform;
    }

    /**
     * Channel 26, two strings; direct class reference with a public (String, String) constructor,
     * the first field as appId and the second as appKey.
     */
    public static AdPlatform createTopon(String appId, String appKey) {
        AdPlatform platform = null;
        try {
            Constructor<?> constructor = ToponPlatform.class.getConstructor(String.class, String.class);
            if (constructor != null) {
                Object object = constructor.newInstance(appId, appKey);
                if (object instanceof AdPlatform) {
                    platform = (AdPlatform) object;
                    AdLog.d("framework","创建Topon成功");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (platform == null){
            AdLog.d("framework","创建Topon失败");
        }
        return platform;
    }

    /**
     * Maps a channel code to its create method; for example, channel 14 with "a#b" becomes
     * createMintegral("a", "b"). Channels whose adapters take arguments are built only when the
     * split yields exactly the expected count; otherwise nothing is attempted or logged and the
     * result is null. Channels with no-arg adapters ignore in entirely, so channel 4 with "x"
     * still creates its adapter.
     */
    public static AdPlatform createPlatform(int channel,String in) {
        // 参数以#分隔
        String[] args = new String[]{};
        // The isEmpty test matters: "".split("#") returns one empty string, which would pass the
        // one-field checks and hand an empty id to the adapter.
        if (in != null && !in.isEmpty()){
            // split drops trailing empty fields, so "a#" gives one field and passes the one-field
            // checks, "#b" gives two with an empty first field, and "a#b#c" gives three, which no
            // case accepts.
            args = in.split("#");
        }
        AdPlatform platform = null;
        switch (channel){
            case 4:
                platform = createAdmob();
                break;
            case 11:
                platform = createFacebook();
                break;
            case 10:
                // The count must match exactly: for a one-field channel, "a#b" is rejected rather
                // than reduced to "a".
                if (args.length == 1) {
                    platform = createUnity(args[0]);
                }
                break;
            case 19:
                if (args.length == 1) {
                    platform = createBigo(args[0]);
                }
                break;
            case 9:
                platform = createApplovin();
                break;
            case 13:
                if (args.length == 1) {
                    platform = createInMobi(args[0]);
                }
                break;
            case 12:
                if (args.length == 1) {
                    platform = createVungle(args[0]);
                }
                break;
            case 15:
                if (args.length == 1) {
                    platform = createTapJoy(args[0]);
                }
                break;
            case 22:
                if (args.length == 1) {
                    platform = createTradplus(args[0]);
                }
                break;
            case 23:
                if (args.length == 1) {
                    platform = createHiSavana(args[0]);
                }
                break;
            case 7:
                if (args.length == 1) {
                    platform = createIron(args[0]);
                }
                break;
            case 14:
                // Two fields are required, the first being id and the second key.
                if (args.length == 2) {
                    platform = createMintegral(args[0], args[1]);
                }
                break;
            case 17:
                if (args.length == 1) {
                    platform = createFyber(args[0]);
                }
                break;
            case 2:
                if (args.length == 1) {
                    platform = createPubNative(args[0]);
                }
                break;
            case 20:
                platform = createMax();
                break;
            case 33:
                platform = createYandex();
                break;
            case 25:
                platform = createMyTarget();
                break;
            case 6:
                if (args.length == 1) {
                    platform = createPangle(args[0]);
                }
                break;
            case 32:
                platform = createRekLamup();
                break;
            case 24:
                if (args.length == 2){
                    platform = createHelium(args[0], args[1]);
                }
                break;
            case 28:
                platform = createA4G();
                break;
            case 30:
                platform = createKwai();
                break;
            case 1:
                if (args.length == 2){
                    try {
                        // The second field must parse as an int: "p#7" yields createPubMatic("p",
                        // 7), while "p#x" throws NumberFormatException here, which is caught and
                        // leaves platform null.
                        int siteId = Integer.parseInt(args[1]);
                        platform = createPubMatic(args[0], siteId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 21:
                if (args.length == 1) {
                    platform = createLine(args[0]);
                }
                break;
            case 34:
                if (args.length == 1) {
                    platform = createAmazon(args[0]);
                }
                break;
            case 5:
                if (args.length == 1) {
                    platform = createSmaato(args[0]);
                }
                break;
            case 29:
                platform = createGam();
                break;
            case 31:
                if (args.length == 1) {
                    platform = createStartIo(args[0]);
                }
                break;
            case 26:
                if (args.length == 2) {
                    platform = createTopon(args[0], args[1]);
                }
                break;
            // Unknown channel codes fall through to a null result with no log.
            default:
                break;
        }

        // Callers must handle null, which covers unknown codes, wrong field counts and any failure
        // caught inside the create methods.
        return platform;
    }
}
