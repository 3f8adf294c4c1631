/*
 * Defines the message contract between the native ad plug-in and its Flutter side. It has data
 * classes that flatten to and from positional lists, a codec that tags them with custom type
 * bytes, and a helper that binds host methods to channels. It also has interfaces the host
 * implements and FlutterApi subclasses that call into Dart. Incoming custom values are rebuilt by
 * AdContractsCodec through fromList, and outgoing ones are written through toList. setUp wraps
 * each host method's result or exception in a reply list, while FlutterApi.send opens a fresh
 * channel for every call. The element order in each toList and fromList pair must match the Dart
 * side exactly.
 */
package contract;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pigeon-style contract of the ad plug-in's channels. Every method has its own channel,
 * "dev.flutter.pigeon.<Api>.<method>", with the arguments as a list; host methods answer with a
 * one-element list, or the three-element list of wrapError.
 */
@SuppressWarnings({"unused", "unchecked"})
public class AdContracts {
  // Orders the reply as the exception's string, its simple class name, then a details string; with
  // no cause the details begin "Cause: null". For example, new IllegalStateException("x") yields
  // ["java.lang.IllegalStateException: x", "IllegalStateException", "Cause: null, Stacktrace:
  // ..."].
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Numbers arrive as Integer when they fit in 32 bits, else as Long. */
  private static @Nullable Long toLong(@Nullable Object value) {
    // Casting to Number and calling longValue covers both boxes. An Integer 7 becomes 7L, and a
    // Long 5000000000 passes through unchanged. A null stays null, and any non-numeric value
    // throws ClassCastException.
    return value == null ? null : ((Number) value).longValue();
  }

  /** Sent by index. */
  public enum BannerSize {
    TYPE_320_50(0),
    TYPE_300_250(1);

    /**
     * The wire value for each size. It equals the ordinal only because the two constants are
     * declared in index order.
     */
    public final int index;
    private BannerSize(final int index) {
      this.index = index;
    }
  }

  // The lone argument most host calls take. Both fromList and the setter require a non-null
  // placement id.
  public static final class AdParam {
    private @NonNull String placementId;

    public @NonNull String getPlacementId() {
      return placementId;
    }

    public void setPlacementId(@NonNull String setterArg) {
      // The explicit check is needed because @NonNull is not enforced at runtime. A null first
      // element from fromList fails here with IllegalStateException instead of surfacing later in
      // a host method.
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"placementId\" is null.");
      }
      this.placementId = setterArg;
    }

    /** Constructor is non-public to enforce null safety; use fromList. */
    AdParam() {}

    @NonNull
    public ArrayList<Object> toList() {
      // Writes the single field at index 0, which is where fromList reads it back.
      return new ArrayList<>(Arrays.asList(placementId));
    }

    public static @NonNull AdParam fromList(@NonNull ArrayList<Object> list) {
      AdParam pigeonResult = new AdParam();
      // A non-String first element throws ClassCastException, and an empty list throws
      // IndexOutOfBoundsException, both before the setter's null check.
      pigeonResult.setPlacementId((String) list.get(0));
      return pigeonResult;
    }
  }

  /** A loaded ad as the Dart side sees it (the SDK's OptAdInfo). */
  public static final class AdReadyInfo {
    private @Nullable String placementId;
    private @Nullable Long instanceId;
    private @Nullable String adId;
    private @Nullable Long platformId;
    private @Nullable Long adType;
    private @Nullable Double ecpm;
    private @Nullable Long precision;
    private @Nullable String currency;
    private @Nullable String positionId;
    private @Nullable Boolean isAdmob;

    public @Nullable String getPlacementId() { return placementId; }
    public @Nullable Long getInstanceId() { return instanceId; }
    public @Nullable String getAdId() { return adId; }
    public @Nullable Long getPlatformId() { return platformId; }
    public @Nullable Long getAdType() { return adType; }
    public @Nullable Double getEcpm() { return ecpm; }
    public @Nullable Long getPrecision() { return precision; }
    public @Nullable String getCurrency() { return currency; }
    public @Nullable String getPositionId() { return positionId; }
    public @Nullable Boolean getIsAdmob() { return isAdmob; }

    /**
     * Package-private, so code outside this package gets instances only from Builder or fromList.
     */
    AdReadyInfo() {}

    public static final class Builder {
      /**
       * The builder fills one instance in place. build returns that same object, so setters called
       * after build still change it, and a second build returns the identical instance.
       */
      private final AdReadyInfo info = new AdReadyInfo();

      public @NonNull Builder placementId(@Nullable String setterArg) { info.placementId = setterArg; return this; }
      public @NonNull Builder instanceId(@Nullable Long setterArg) { info.instanceId = setterArg; return this; }
      public @NonNull Builder adId(@Nullable String setterArg) { info.adId = setterArg; return this; }
      public @NonNull Builder platformId(@Nullable Long setterArg) { info.platformId = setterArg; return this; }
      public @NonNull Builder adType(@Nullable Long setterArg) { info.adType = setterArg; return this; }
      public @NonNull Builder ecpm(@Nullable Double setterArg) { info.ecpm = setterArg; return this; }
      public @NonNull Builder precision(@Nullable Long setterArg) { info.precision = setterArg; return this; }
      public @NonNull Builder currency(@Nullable String setterArg) { info.currency = setterArg; return this; }
      public @NonNull Builder positionId(@Nullable String setterArg) { info.positionId = setterArg; return this; }
      public @NonNull Builder isAdmob(@Nullable Boolean setterArg) { info.isAdmob = setterArg; return this; }

      public @NonNull AdReadyInfo build() {
        return info;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Ten slots in fixed order, placementId at 0 through isAdmob at 9. fromList reads the same
      // indices, so reordering one side alone scrambles every field after the change.
      return new ArrayList<>(Arrays.asList(placementId, instanceId, adId, platformId, adType, ecpm,
          precision, currency, positionId, isAdmob));
    }

    public static @NonNull AdReadyInfo fromList(@NonNull ArrayList<Object> list) {
      // Integer-sized numbers may arrive boxed as Integer, so the Long fields pass through toLong.
      // ecpm is cast straight to Double, since the standard codec decodes floating-point numbers
      // as Double. A list shorter than ten throws IndexOutOfBoundsException.
      return new Builder().placementId((String) list.get(0)).instanceId(toLong(list.get(1)))
          .adId((String) list.get(2)).platformId(toLong(list.get(3))).adType(toLong(list.get(4)))
          .ecpm((Double) list.get(5)).precision(toLong(list.get(6))).currency((String) list.get(7))
          .positionId((String) list.get(8)).isAdmob((Boolean) list.get(9)).build();
    }
  }

  // An error for the Dart side: code at index 0, message at 1 and thirdCode at 2. Both codes are
  // widened with toLong when read in.
  public static final class ErrorInfo {
    private @Nullable Long code;
    private @Nullable String message;
    private @Nullable Long thirdCode;

    public @Nullable Long getCode() { return code; }
    public @Nullable String getMessage() { return message; }
    public @Nullable Long getThirdCode() { return thirdCode; }

    ErrorInfo() {}

    public static final class Builder {
      /**
       * Same in-place builder as AdReadyInfo.Builder: build returns the one instance it has been
       * filling.
       */
      private final ErrorInfo error = new ErrorInfo();

      public @NonNull Builder code(@Nullable Long setterArg) { error.code = setterArg; return this; }
      public @NonNull Builder message(@Nullable String setterArg) { error.message = setterArg; return this; }
      public @NonNull Builder thirdCode(@Nullable Long setterArg) { error.thirdCode = setterArg; return this; }

      public @NonNull ErrorInfo build() {
        return error;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      return new ArrayList<>(Arrays.asList(code, message, thirdCode));
    }

    public static @NonNull ErrorInfo fromList(@NonNull ArrayList<Object> list) {
      return new Builder().code(toLong(list.get(0))).message((String) list.get(1)).thirdCode(toLong(list.get(2))).build();
    }
  }

  /** The advertising id the Dart side found, and its kind (its source). */
  public static final class IdInfo {
    private @Nullable String type;
    private @Nullable String id;

    public @Nullable String getType() { return type; }
    public @Nullable String getId() { return id; }

    IdInfo() {}

    @NonNull
    public ArrayList<Object> toList() {
      return new ArrayList<>(Arrays.asList(type, id));
    }

    public static @NonNull IdInfo fromList(@NonNull ArrayList<Object> list) {
      IdInfo pigeonResult = new IdInfo();
      // Fields are set directly, without a builder or checks, so either entry may be null.
      pigeonResult.type = (String) list.get(0);
      pigeonResult.id = (String) list.get(1);
      return pigeonResult;
    }
  }

  /** The SDK's start configuration from the Dart side; every field is optional. */
  public static final class SdkConfig {
    private @Nullable String appId;
    private @Nullable String appKey;
    private @Nullable String appName;
    private @Nullable Long appIconId;
    private @Nullable Boolean debug;
    private @Nullable String channel;
    private @Nullable Boolean mute;
    private @Nullable Boolean enableLog;
    private @Nullable String language;
    private @Nullable String localConfig;
    private @Nullable String useIp;
    private @Nullable Boolean disableAutoLoadInBackground;
    private @Nullable String mediaSource;
    private @Nullable String campaign;
    private @Nullable List<String> filterForegroundActivity;
    private @Nullable String adUrl;
    private @Nullable String adEventUrl;

    public @Nullable String getAppId() { return appId; }
    public @Nullable String getAppKey() { return appKey; }
    public @Nullable String getAppName() { return appName; }
    public @Nullable Long getAppIconId() { return appIconId; }
    public @Nullable Boolean getDebug() { return debug; }
    public @Nullable String getChannel() { return channel; }
    public @Nullable Boolean getMute() { return mute; }
    public @Nullable Boolean getEnableLog() { return enableLog; }
    public @Nullable String getLanguage() { return language; }
    public @Nullable String getLocalConfig() { return localConfig; }
    public @Nullable String getUseIp() { return useIp; }
    public @Nullable Boolean getDisableAutoLoadInBackground() { return disableAutoLoadInBackground; }
    public @Nullable String getMediaSource() { return mediaSource; }
    public @Nullable String getCampaign() { return campaign; }
    public @Nullable List<String> getFilterForegroundActivity() { return filterForegroundActivity; }
    public @Nullable String getAdUrl() { return adUrl; }
    public @Nullable String getAdEventUrl() { return adEventUrl; }

    SdkConfig() {}

    @NonNull
    public ArrayList<Object> toList() {
      // Seventeen slots in declaration order, appId at 0 through adEventUrl at 16. fromList below
      // reads them back by the same indices.
      return new ArrayList<>(Arrays.asList(appId, appKey, appName, appIconId, debug, channel, mute,
          enableLog, language, localConfig, useIp, disableAutoLoadInBackground, mediaSource, campaign,
          filterForegroundActivity, adUrl, adEventUrl));
    }

    /**
     * appIconId is the only numeric field, so it alone goes through toLong.
     * filterForegroundActivity is an unchecked cast, so its elements are not checked to be Strings
     * until they are read.
     */
    public static @NonNull SdkConfig fromList(@NonNull ArrayList<Object> list) {
      SdkConfig c = new SdkConfig();
      c.appId = (String) list.get(0);
      c.appKey = (String) list.get(1);
      c.appName = (String) list.get(2);
      c.appIconId = toLong(list.get(3));
      c.debug = (Boolean) list.get(4);
      c.channel = (String) list.get(5);
      c.mute = (Boolean) list.get(6);
      c.enableLog = (Boolean) list.get(7);
      c.language = (String) list.get(8);
      c.localConfig = (String) list.get(9);
      c.useIp = (String) list.get(10);
      c.disableAutoLoadInBackground = (Boolean) list.get(11);
      c.mediaSource = (String) list.get(12);
      c.campaign = (String) list.get(13);
      c.filterForegroundActivity = (List<String>) list.get(14);
      c.adUrl = (String) list.get(15);
      c.adEventUrl = (String) list.get(16);
      return c;
    }
  }

  // Custom types use type bytes from 128 upward, followed by the object's toList().
  public static class AdContractsCodec extends StandardMessageCodec {
    /**
     * One shared instance, since the codec holds no state; the private constructor keeps it the
     * only one.
     */
    public static final AdContractsCodec INSTANCE = new AdContractsCodec();

    private AdContractsCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // The case bytes must mirror writeValue below. Each custom value's payload is a nested list
      // read by readValue and then rebuilt by fromList. Any other byte falls to
      // StandardMessageCodec, which throws for bytes it does not know either.
      switch (type) {
        case (byte) 128:
          return AdParam.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return AdReadyInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return ErrorInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return IdInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 132:
          return SdkConfig.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      // Each class is written with the same byte readValueOfType switches on. Its list goes
      // through a nested writeValue call, which lands in the final else and reaches
      // StandardMessageCodec. ByteArrayOutputStream.write keeps the low eight bits, so writing 128
      // puts 0x80 on the wire. Java reads that back as (byte) 128, which is -128, matching the
      // case labels.
      if (value instanceof AdParam) {
        stream.write(128);
        writeValue(stream, ((AdParam) value).toList());
      } else if (value instanceof AdReadyInfo) {
        stream.write(129);
        writeValue(stream, ((AdReadyInfo) value).toList());
      } else if (value instanceof ErrorInfo) {
        stream.write(130);
        writeValue(stream, ((ErrorInfo) value).toList());
      } else if (value instanceof IdInfo) {
        stream.write(131);
        writeValue(stream, ((IdInfo) value).toList());
      } else if (value instanceof SdkConfig) {
        stream.write(132);
        writeValue(stream, ((SdkConfig) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** The codec of every ad channel. */
  public static @NonNull MessageCodec<Object> getCodec() {
    // setUp and FlutterApi.send both use this codec, so host replies and outgoing calls encode the
    // custom types the same way.
    return AdContractsCodec.INSTANCE;
  }

  // ---- Host side: the Dart side calls these (channels.*Registrar binds them). ----

  /** One host method: gets the call's arguments, returns the reply value (null for void). */
  public interface HostMethod {
    /**
     * args is never null, because setUp substitutes an empty list for a null message.
     */
    @Nullable Object call(@NonNull ArrayList<Object> args);
  }

  /** Binds "dev.flutter.pigeon.<name>" to a host method; whatever it throws goes back as an error reply. */
  public static void setUp(@NonNull BinaryMessenger binaryMessenger, @NonNull String name, @NonNull HostMethod method) {
    // setUp makes a new channel on each call, but a messenger keeps one handler per channel name.
    // Binding the same name again replaces the earlier method.
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon." + name, getCodec());
    channel.setMessageHandler((message, reply) -> {
      ArrayList<Object> wrapped = new ArrayList<Object>();
      try {
        // The result, null for void methods, goes at index 0 of an empty list, giving the
        // one-element success reply. A null message becomes an empty list, so a method with no
        // parameters still gets a list.
        wrapped.add(0, method.call(message == null ? new ArrayList<>() : (ArrayList<Object>) message));
      } catch (Throwable exception) {
        // Any Throwable, Errors included, discards the list and sends the three-element form
        // instead, so the message handler itself never throws.
        wrapped = wrapError(exception);
      }
      // Reached on both paths, so every incoming message gets exactly one reply.
      reply.reply(wrapped);
    });
  }

  /** The calls every ad format's channel takes, keyed by the placement. */
  public interface FormatContract {
    /**
     * isReady may return null. positionId is optional here but required by shouldShow and the show
     * methods.
     */
    @Nullable AdReadyInfo isReady(@NonNull AdParam param, @Nullable String positionId);
    void loadAd(@NonNull AdParam param, @NonNull Boolean forceLoad, @Nullable String adCtx);
    void stopAutoLoad(@NonNull AdParam param);
    void shouldShow(@NonNull AdParam param, @NonNull String positionId);
    void destroy(@NonNull AdParam param);
    @NonNull Boolean queryLoadComplete(@NonNull AdParam param);
  }

  /** showAd answers with the id the shown ad is held under ("" when nothing was shown). */
  public interface InterstitialContract extends FormatContract {
    @NonNull String showAd(@NonNull AdParam param, @NonNull String positionId);
    /**
     * Same arguments as showAd plus the mute choice, sent third.
     */
    @NonNull String showWithMute(@NonNull AdParam param, @NonNull String positionId, @NonNull Boolean showMute);
  }

  public interface RewardContract extends FormatContract {
    void showAd(@NonNull AdParam param, @NonNull String positionId);
  }

  public interface RewardInterstitialContract extends FormatContract {
    void showAd(@NonNull AdParam param, @NonNull String positionId);
  }

  public interface OpenAdContract extends FormatContract {
    void showAd(@NonNull AdParam param, @NonNull String positionId);
  }

  /** Native formats are shown through their platform views. */
  public interface NativeContract extends FormatContract {}

  public interface MixBannerNativeContract extends FormatContract {}

  /** The banner channel loads banners; they are shown through the ad_flutter/banner view. */
  public interface BannerApi {
    /**
     * Unlike FormatContract.loadAd, it takes a BannerSize between the param and forceLoad.
     */
    void loadAd(@NonNull AdParam param, @NonNull BannerSize size, @NonNull Boolean forceLoad, @Nullable String adCtx);
  }

  public interface DeviceHashContract {
    void verifyWithDeviceHash(@NonNull String deviceHashId);
    void verify();
  }

  /** The Dart side's callbacks the SDK's configuration calls back into come with the call. */
  public interface SdkInitContract {
    void init(@NonNull SdkConfig config, @NonNull SdkCallback sdkCallback, @NonNull InfoFetcher infoFetcher);
  }

  /** Where the app's user came from. */
  public interface AppInfoContract {
    void setUserId(@NonNull String userId);
    void setChannel(@NonNull String channel);
    void setSubChannel(@NonNull String subChannel);
    void setCampaign(@NonNull String campaign);
    void setMediaSource(@NonNull String mediaSource);
  }

  public interface ConfigContract {
    @NonNull Boolean isDebug();
    @NonNull Boolean hasSdkConfig();
    void setBusinessLevel(@NonNull Long level);
    void setBusinessConsumeAmount(@NonNull Double amount);
  }

  // ---- Dart side: the native side calls these. ----

  public interface Reply<T> {
    /**
     * Called once with the answer. For sendVoid callers the value is always null.
     */
    void reply(T reply);
  }

  /** A Dart-side API: each call sends on "dev.flutter.pigeon.<api>.<method>". */
  public abstract static class FlutterApi {
    private final @NonNull BinaryMessenger binaryMessenger;
    private final @NonNull String api;

    /**
     * Package-private, so only the subclasses here choose the api name that prefixes every
     * channel.
     */
    FlutterApi(@NonNull BinaryMessenger binaryMessenger, @NonNull String api) {
      this.binaryMessenger = binaryMessenger;
      this.api = api;
    }

    /** The reply's content goes to the callback (null for void methods, whatever Dart answers). */
    void send(@NonNull String method, @NonNull Reply<Object> callback, Object... args) {
      // Each call makes a fresh BasicMessageChannel on the api's prefix plus the method. For
      // example, api "ShowListener" and method "onClick" give
      // "dev.flutter.pigeon.ShowListener.onClick". With no arguments the message is null rather
      // than an empty list; otherwise the varargs become an ArrayList. The reply is decoded with
      // the same codec, and Flutter delivers null when no Dart handler is listening.
      new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon." + api + "." + method, getCodec())
          .send(args.length == 0 ? null : new ArrayList<Object>(Arrays.asList(args)), callback::reply);
    }

    void sendVoid(@NonNull String method, @NonNull Reply<Void> callback, Object... args) {
      // The callback fires only after Dart has answered, so it marks delivery rather than a
      // result.
      send(method, channelReply -> callback.reply(null), args);
    }
  }

  public static class LoadListener extends FlutterApi {
    public LoadListener(@NonNull BinaryMessenger binaryMessenger) {
      this(binaryMessenger, "LoadListener");
    }

    /**
     * Package-private so BannerListener can reuse every method here under its own api name. For
     * it, onLoadEnd goes to "dev.flutter.pigeon.BannerListener.onLoadEnd" instead of
     * "dev.flutter.pigeon.LoadListener.onLoadEnd".
     */
    LoadListener(@NonNull BinaryMessenger binaryMessenger, @NonNull String api) {
      super(binaryMessenger, api);
    }

    /** The load was refused: the placement is loading already. */
    public void onCancel(@NonNull Reply<Void> callback) {
      sendVoid("onCancel", callback);
    }

    public void onLoadEnd(@Nullable String status, @Nullable AdReadyInfo info, @Nullable ErrorInfo error,
        @Nullable String placementId, @NonNull Reply<Void> callback) {
      // Sent as a four-element list in the order status, info, error, placementId. Null arguments
      // stay as null entries, so positions never shift.
      sendVoid("onLoadEnd", callback, status, info, error, placementId);
    }

    public void onLoadFirst(@Nullable AdReadyInfo info, @NonNull Reply<Void> callback) {
      sendVoid("onLoadFirst", callback, info);
    }
  }

  /** The banner channel's load events, on channels of their own. */
  public static class BannerListener extends LoadListener {
    public BannerListener(@NonNull BinaryMessenger binaryMessenger) {
      super(binaryMessenger, "BannerListener");
    }
  }

  /** The banner channel's Dart side; nothing is sent to it. */
  public static class BannerContract extends FlutterApi {
    public BannerContract(@NonNull BinaryMessenger binaryMessenger) {
      super(binaryMessenger, "BannerContract");
    }
  }

  public static class ShowListener extends FlutterApi {
    public ShowListener(@NonNull BinaryMessenger binaryMessenger) {
      super(binaryMessenger, "ShowListener");
    }

    public void onClick(@Nullable AdReadyInfo info, @NonNull Reply<Void> callback) {
      sendVoid("onClick", callback, info);
    }

    public void onClose(@Nullable AdReadyInfo info, @NonNull Reply<Void> callback) {
      sendVoid("onClose", callback, info);
    }

    /**
     * status is a required Long, sent after info as the second element.
     */
    public void onReward(@Nullable AdReadyInfo info, @NonNull Long status, @NonNull Reply<Void> callback) {
      sendVoid("onReward", callback, info, status);
    }

    public void onShowFailed(@Nullable AdReadyInfo info, @Nullable ErrorInfo error, @NonNull Reply<Void> callback) {
      sendVoid("onShowFailed", callback, info, error);
    }

    public void onShowSuccess(@Nullable AdReadyInfo info, @NonNull Reply<Void> callback) {
      sendVoid("onShowSuccess", callback, info);
    }

    public void onPingback(@Nullable AdReadyInfo info, @NonNull Reply<Void> callback) {
      sendVoid("onPingback", callback, info);
    }
  }

  /** The events of an ad shown in a platform view; the String is the view's tag. */
  public static class RenderShowListener extends FlutterApi {
    public RenderShowListener(@NonNull BinaryMessenger binaryMessenger) {
      super(binaryMessenger, "RenderShowListener");
    }

    public void onClick(@Nullable AdReadyInfo info, @NonNull Reply<Void> callback) {
      sendVoid("onClick", callback, info);
    }

    /**
     * Only the view's tag is sent, with no ad info.
     */
    public void onDelayReady(@Nullable String tag, @NonNull Reply<Void> callback) {
      sendVoid("onDelayReady", callback, tag);
    }

    public void onRefresh(@Nullable AdReadyInfo info, @Nullable String tag, @NonNull Reply<Void> callback) {
      sendVoid("onRefresh", callback, info, tag);
    }

    public void onReward(@Nullable AdReadyInfo info, @NonNull Long status, @NonNull Reply<Void> callback) {
      sendVoid("onReward", callback, info, status);
    }

    public void onShowFailed(@Nullable AdReadyInfo info, @Nullable ErrorInfo error, @NonNull Reply<Void> callback) {
      sendVoid("onShowFailed", callback, info, error);
    }

    /**
     * Unlike ShowListener.onShowSuccess, this sends the tag after info, so the list has two
     * elements.
     */
    public void onShowSuccess(@Nullable AdReadyInfo info, @Nullable String tag, @NonNull Reply<Void> callback) {
      sendVoid("onShowSuccess", callback, info, tag);
    }

    public void onPingback(@Nullable AdReadyInfo info, @NonNull Reply<Void> callback) {
      sendVoid("onPingback", callback, info);
    }
  }

  /** The device-hash check's two ends. */
  public static class EndListener extends FlutterApi {
    public EndListener(@NonNull BinaryMessenger binaryMessenger) {
      super(binaryMessenger, "EndListener");
    }

    /**
     * Both take no arguments, so each sends a null message rather than an empty list.
     */
    public void closeFirst(@NonNull Reply<Void> callback) {
      sendVoid("closeFirst", callback);
    }

    public void closeSecond(@NonNull Reply<Void> callback) {
      sendVoid("closeSecond", callback);
    }
  }

  /** The SDK asks the Dart side for help (its assist callback). */
  public static class SdkCallback extends FlutterApi {
    public SdkCallback(@NonNull BinaryMessenger binaryMessenger) {
      super(binaryMessenger, "SdkCallback");
    }

    public void assist(@NonNull Reply<Void> callback) {
      sendVoid("assist", callback);
    }
  }

  /** The SDK asks the Dart side for the advertising id. */
  public static class InfoFetcher extends FlutterApi {
    public InfoFetcher(@NonNull BinaryMessenger binaryMessenger) {
      super(binaryMessenger, "InfoFetcher");
    }

    public void fetchIdInfo(@NonNull Reply<IdInfo> callback) {
      // Uses send rather than sendVoid so the decoded reply reaches the callback, cast to IdInfo,
      // which the codec rebuilds from type byte 131. A null reply stays null. A reply of another
      // type throws ClassCastException inside the reply handler instead of reaching the callback.
      send("fetchIdInfo", channelReply -> callback.reply((IdInfo) channelReply));
    }
  }
}
