/*
 * Holds the ad SDK's process-wide settings in one lazily created singleton. init copies URLs, icon
 * and name from an OptAdSdkConfig into fields and into UrlConfig's statics. configure then picks
 * the debug or release product id and key, reads the URLs back from UrlConfig and starts
 * SdkInitializer. The Application is resolved on demand through framework reflection and kept
 * behind a SoftReference, so it is looked up again whenever that reference has been cleared.
 * getSeed keeps a 0-or-1 value that DynamicSeedStore persists together with the time it was drawn.
 */
package ads.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.ads.ActivityTracker;
import app.prefs.DynamicSeedStore;

import init.SdkInitializer;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

import java.lang.ref.SoftReference;
import java.util.Random;

import report.ReportLogger;

public class AdConfig2 {
   public String adEventUrl = "";
   public Activity activity = null;
   public SoftReference applicationRef = null;
   public String apiKey = "";
   public String appName = "";
   public String adUrl = "";
   public String extraInfo = "";
   public int iconId = -1;
   /**
    * Volatile so that the double-checked locking in getInstance cannot hand another thread a
    * partly constructed object.
    */
   public static volatile AdConfig2 instance = null;
   public int productId;
   /**
    * -1 means not yet loaded in this process, which makes getSeed pull the stored value.
    */
   public int seed = -1;
   public String serverUrl = "";
   public String userId;

   /**
    * Calls ActivityThread.currentApplication by reflection; any failure is logged and yields null,
    * so callers can fall back to findInitialApplication.
    */
   public final Application findCurrentApplication() {
      Application application = null;

      try {
         application = (Application)Class.forName("android.app.ActivityThread").getMethod("currentApplication", new Class[0]).invoke((Object)null, new Object[0]);
      } catch (Exception e) {
         ReportLogger.logErrorThrowable("RuntimeUtil:currentApplication:", e);
      }

      return application;
   }

   public static AdConfig2 getInstance() {
      if(instance == null) {
         synchronized(AdConfig2.class) {
            if(instance == null) {
               instance = new AdConfig2();
            }
         }
      }

      return instance;
   }

   public Activity getActivity() {
      // An activity set through setActivity wins; otherwise the top activity reported by
      // ActivityTracker is used.
      Activity current = this.activity;
      if(current == null) {
         current = findTopActivity();
      }

      return current;
   }

   public Application getApplication() {
      // Rebuilds the reference when it was never set or the GC cleared it; if both reflective
      // lookups fail, the SoftReference wraps null and this returns null.
      if(this.applicationRef == null || this.applicationRef.get() == null) {
         Object application = this.findCurrentApplication();
         if(application == null) {
            application = this.findInitialApplication();
         }

         this.applicationRef = new SoftReference((Application)application);
      }

      return (Application)this.applicationRef.get();
   }

   public Context getContext() {
      // Same lazy resolution as getApplication, but returns the application-wide context instead
      // of the Application itself.
      if(this.applicationRef == null || this.applicationRef.get() == null) {
         Object application = this.findCurrentApplication();
         if(application == null) {
            application = this.findInitialApplication();
         }

         this.applicationRef = new SoftReference((Application)application);
      }

      return ((Application)this.applicationRef.get()).getApplicationContext();
   }

   public String getAdEventUrl() {
      return this.adEventUrl;
   }

   public String getAdUrl() {
      return this.adUrl;
   }

   public String getApiKey() {
      return this.apiKey;
   }

   public String getAppName() {
      return this.appName;
   }

   public int getIconId() {
      return this.iconId;
   }

   public int getProductId() {
      return this.productId;
   }

   public String getServerUrl() {
      return this.serverUrl;
   }

   /** Picks a new random seed (0 or 1) at most once a day, otherwise reuses the stored one. */
   public int getSeed() {
      long now = System.currentTimeMillis();
      long value = DynamicSeedStore.getLastDynamicSeedTime();
      // 86400000 ms is 24 hours: a stored time 25 hours old draws a new seed, one 23 hours old
      // keeps the current one.
      if(now - value > 86400000L) {
         // nextInt(10000) yields 0..9999, so % 2 keeps only its parity: 4817 becomes 1, 4816
         // becomes 0.
         this.seed = (new Random()).nextInt(10000) % 2;
         DynamicSeedStore.setLastDynamicSeed(this.seed);
         DynamicSeedStore.setLastDynamicSeedTime(now);
      }

      // Reached with -1 only when no seed was drawn in this process yet, so the persisted seed is
      // loaded instead.
      if(this.seed == -1) {
         this.seed = DynamicSeedStore.getLastDynamicSeed();
      }

      value = (long)this.seed;
      StringBuilder builder = new StringBuilder();
      String message = builder.append("seed seed seed 当前seed：").append(value).toString();
      AdLog.d("admob探测", message);
      return this.seed;
   }

   public String getUserId() {
      return this.userId;
   }

   public final Application findInitialApplication() {
      Application application = null;

      try {
         application = (Application)Class.forName("android.app.AppGlobals").getMethod("getInitialApplication", new Class[0]).invoke((Object)null, new Object[0]);
      } catch (Exception e) {
         ReportLogger.logErrorThrowable("RuntimeUtil:getInitialApplication:", e);
      }

      return application;
   }

   public void init(Application application, OptAdSdkConfig config) {
      // Both arguments must be non-null, otherwise the call changes nothing.
      if(application != null && config != null) {
         this.adUrl = config.getAdUrl();
         // serverUrl and adUrl receive the same value.
         this.serverUrl = config.getAdUrl();
         this.adEventUrl = config.getAdEventUrl();
         // Debug and release statics get identical values, so configure ends up with these URLs in
         // either mode; this must run before configure, which reads them back.
         UrlConfig.releaseAdUrl = this.serverUrl;
         UrlConfig.debugAdUrl = this.serverUrl;
         UrlConfig.debugEventUrl = this.adEventUrl;
         UrlConfig.releaseEventUrl = this.adEventUrl;
         this.iconId = config.getAppIconId();
         this.appName = config.getAppName();
         this.configure(application, config.isDebug());
      }

   }

   public boolean isSupportedType(int type) {
      boolean supported;
      // Returns true only for the eight listed type codes; every other value is unsupported.
      if(type != 6 && type != 20 && type != 24 && type != 2 && type != 22 && type != 19 && type != 26 && type != 23) {
         supported = false;
      } else {
         supported = true;
      }

      return supported;
   }

   /**
    * When called without init first, the URLs come from whatever UrlConfig holds at that moment,
    * empty strings by default.
    */
   public void configure(Application application, boolean debug) {
      if(application != null) {
         this.setApplication(application);
         if(debug) {
            this.productId = 10075;
            this.apiKey = "YOUR_DEBUG_API_KEY";
            this.adUrl = UrlConfig.debugAdUrl;
            this.adEventUrl = UrlConfig.debugEventUrl;
            this.extraInfo = "";
            this.serverUrl = UrlConfig.debugAdUrl;
         } else {
            this.productId = 20085;
            this.apiKey = "YOUR_RELEASE_API_KEY";
            this.adUrl = UrlConfig.releaseAdUrl;
            this.adEventUrl = UrlConfig.releaseEventUrl;
            this.extraInfo = "";
            this.serverUrl = UrlConfig.releaseAdUrl;
         }

         // Runs after every field is assigned, passing the application context.
         SdkInitializer.initialize(application.getApplicationContext());
      }

   }

   public void setActivity(Activity activity) {
      this.activity = activity;
   }

   public void setApplication(Application application) {
      this.applicationRef = new SoftReference(application);
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public static Activity findTopActivity() {
      return ActivityTracker.getInstance().getTopActivity();
   }
}
