/*
 * Defines the typed messages, codecs and channel bindings that carry calls between this Android
 * code and the Flutter side over named message channels. Each data class (QaData, NavParam,
 * StepData, FitResidentData) flattens to an ordered list with toList and is rebuilt from such a
 * list with fromList. Each codec writes a one-byte tag before that list, so the receiving codec
 * knows which fromList to call. NativePermission.setUp registers one handler per method; each
 * handler calls the given implementation and replies with either a one-element result list or the
 * three-element list made by wrapError. FlutterMain and PushNavigate go the other way: they send a
 * message to a named channel and pass the decoded reply to a callback. Both ends must agree on
 * channel names, list positions, enum indexes and tag numbers, because nothing here checks them
 * beyond casts.
 */
package com.evrorex.diet.pigeon;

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
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
public class PigeonMain {
  // Turns any throwable into the three-element error list that a handler sends back in place of a
  // result. Success replies are one-element lists, so the list's length is what separates the two
  // shapes.
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    // A FlutterError keeps its own code, message and details; for example, new
    // FlutterError("denied", "no access", null) becomes ["denied", "no access", null].
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // Any other throwable has no code, so its toString fills the code slot, its simple class
      // name the message slot, and its cause plus full stack trace the details slot. For example,
      // new IllegalStateException("x") gives ["java.lang.IllegalStateException: x",
      // "IllegalStateException", "Cause: null, Stacktrace: ..."].
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  /** Error class for passing custom error details to Flutter via a thrown PlatformException. */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;

    /**
     * The message is handed to RuntimeException so that getMessage returns it, which is what
     * wrapError reads. Code and details are final and cannot change after construction.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /** 页面显示 */
  public enum PageType {
    /**
     * Each index equals the constant's position in declaration order. NavParam.fromList decodes
     * with PageType.values()[index], so inserting or reordering constants changes which page an
     * incoming number selects; for example, 2 picks WATER only while it stays third.
     */
    HOME(0),
    DIET(1),
    WATER(2),
    STEP(3),
    INSIGHT(4),
    ALL_PLAN(5);

    /**
     * NavParam.toList sends this number in place of the constant.
     */
    public final int index;
    private PageType(final int index) {
      this.index = index;
    }
  }

  /** 推送类型 ，payload 的格式 由业务是否透传给 Flutter 且由是否需要解析来决定，未做推荐标准打点则可选 */
  public enum PushType {
    /**
     * As with PageType, each index must match the constant's position, because NavParam.fromList
     * uses PushType.values()[index]; for example, 12 selects INSIGHT only while INSIGHT stays
     * thirteenth.
     */
    SPORT_KNOWLEDGE1(0),
    SPORT_TIP(1),
    SPORT_KNOWLEDGE2(2),
    DIET_GENERATE(3),
    DIET_TIPS(4),
    WAKEUP_WATER(5),
    WATER_TIP(6),
    WATER_KNOWLEDGE(7),
    STEP(8),
    INTERACTIVE(9),
    RESIDENT(10),
    RESIDENT_WATER(11),
    INSIGHT(12),
    MEDIA_QUIZ(13),
    MEDIA_WATER(14),
    MEDIA_INSIGHT(15),
    MEDIA_SPORT(16),
    MEDIA_STEP(17);

    public final int index;
    private PushType(final int index) {
      this.index = index;
    }
  }

  /** CoreEvent 的广告位 id */
  public enum CoreEventAdType {
    /**
     * Indexes run from 0 to 7 in declaration order, so values()[index] would map each number back
     * to its own constant.
     */
    INTERSTITIAL_AD(0),
    NATIVE_AD(1),
    REWARDED_AD(2),
    OPEN_AD(3),
    BANNER_AD(4),
    MIDRECTANGLE_AD(5),
    COMPOUND_AD(6),
    INTERS_REWARDED_AD(7);

    public final int index;
    private CoreEventAdType(final int index) {
      this.index = index;
    }
  }

  /** 广告位 layout 类型 , 插屏： ，原生广告-大图： 原生广告-小图： 开屏 复合 带倒计数 关闭按钮 mid banner 全屏 cta按钮 banner 中图 小图 */
  public enum AdLayoutType {
    /**
     * TYPE1 through TYPE11 carry indexes 0 to 10, always one below the number in the name.
     * NativeMain.getAdLayoutId takes one of these constants.
     */
    TYPE1(0),
    TYPE2(1),
    TYPE3(2),
    TYPE4(3),
    TYPE5(4),
    TYPE6(5),
    TYPE7(6),
    TYPE8(7),
    TYPE9(8),
    TYPE10(9),
    TYPE11(10);

    public final int index;
    private AdLayoutType(final int index) {
      this.index = index;
    }
  }

  // Question entry with two required strings. Both build and fromList go through the null-checking
  // setters, so any instance made by them has a non-null title and id.
  public static final class QaData {
    private @NonNull String title;

    public @NonNull String getTitle() {
      return title;
    }

    /**
     * The annotation alone does not stop a null at run time; this check is what enforces the rule,
     * failing with IllegalStateException rather than letting the null be stored.
     */
    public void setTitle(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"title\" is null.");
      }
      this.title = setterArg;
    }

    private @NonNull String id;

    public @NonNull String getId() {
      return id;
    }

    public void setId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"id\" is null.");
      }
      this.id = setterArg;
    }

    /** Constructor is non-public to enforce null safety; use Builder. */
    QaData() {}

    /**
     * Holds nullable values until build. If title was never set, build throws
     * IllegalStateException from setTitle before id is even looked at, because the setters run in
     * that order.
     */
    public static final class Builder {

      private @Nullable String title;

      @NonNull
      public Builder setTitle(@NonNull String setterArg) {
        this.title = setterArg;
        return this;
      }

      private @Nullable String id;

      @NonNull
      public Builder setId(@NonNull String setterArg) {
        this.id = setterArg;
        return this;
      }

      @NonNull
      public QaData build() {
        QaData pigeonReturn = new QaData();
        pigeonReturn.setTitle(title);
        pigeonReturn.setId(id);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Element order is the wire layout: position 0 holds title and position 1 holds id, and
      // fromList reads them back at the same positions.
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(title);
      toListResult.add(id);
      return toListResult;
    }

    /**
     * Throws IndexOutOfBoundsException for a list of fewer than two elements, ClassCastException
     * for a non-String element, and IllegalStateException for a null element. Extra elements past
     * index 1 are ignored.
     */
    public static @NonNull QaData fromList(@NonNull ArrayList<Object> list) {
      QaData pigeonResult = new QaData();
      Object title = list.get(0);
      pigeonResult.setTitle((String) title);
      Object id = list.get(1);
      pigeonResult.setId((String) id);
      return pigeonResult;
    }
  }

  // Routing request in which every field is optional, so its setters accept null and perform no
  // validation.
  public static final class NavParam {
    /** 推送来源 */
    private @Nullable PushType from;

    public @Nullable PushType getFrom() {
      return from;
    }

    public void setFrom(@Nullable PushType setterArg) {
      this.from = setterArg;
    }

    /** 需要跳转到的页面 */
    private @Nullable PageType to;

    public @Nullable PageType getTo() {
      return to;
    }

    public void setTo(@Nullable PageType setterArg) {
      this.to = setterArg;
    }

    /** 推送消息 id */
    private @Nullable Long pushId;

    public @Nullable Long getPushId() {
      return pushId;
    }

    public void setPushId(@Nullable Long setterArg) {
      this.pushId = setterArg;
    }

    /** 其他参数 */
    private @Nullable Map<String, String> params;

    public @Nullable Map<String, String> getParams() {
      return params;
    }

    public void setParams(@Nullable Map<String, String> setterArg) {
      this.params = setterArg;
    }

    /** Constructor is non-public to enforce null safety; use Builder. */
    NavParam() {}

    public static final class Builder {
      /** 推送来源 */
      private @Nullable PushType from;

      @NonNull
      public Builder setFrom(@Nullable PushType setterArg) {
        this.from = setterArg;
        return this;
      }
      /** 需要跳转到的页面 */
      private @Nullable PageType to;

      @NonNull
      public Builder setTo(@Nullable PageType setterArg) {
        this.to = setterArg;
        return this;
      }
      /** 推送消息 id */
      private @Nullable Long pushId;

      @NonNull
      public Builder setPushId(@Nullable Long setterArg) {
        this.pushId = setterArg;
        return this;
      }
      /** 其他参数 */
      private @Nullable Map<String, String> params;

      @NonNull
      public Builder setParams(@Nullable Map<String, String> setterArg) {
        this.params = setterArg;
        return this;
      }
      @NonNull
      public NavParam build() {
        NavParam pigeonReturn = new NavParam();
        pigeonReturn.setFrom(from);
        pigeonReturn.setTo(to);
        pigeonReturn.setPushId(pushId);
        pigeonReturn.setParams(params);
        return pigeonReturn;
      }
    }

    /**
     * Size four matches the four fields written below; fromList expects exactly this order: from,
     * to, pushId, params.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      // Enums travel as their int index and null stays null; for example, from = WATER_TIP and to
      // = WATER become 6 and 2.
      toListResult.add(from == null ? null : from.index);
      toListResult.add(to == null ? null : to.index);
      toListResult.add(pushId);
      toListResult.add(params);
      return toListResult;
    }

    public static @NonNull NavParam fromList(@NonNull ArrayList<Object> list) {
      NavParam pigeonResult = new NavParam();
      Object from = list.get(0);
      // The (int) cast requires an Integer element. An index outside the enum's range throws
      // ArrayIndexOutOfBoundsException. For [6, 2, 5, null], the result has from WATER_TIP, to
      // WATER, pushId 5L and no params.
      pigeonResult.setFrom(from == null ? null : PushType.values()[(int) from]);
      Object to = list.get(1);
      pigeonResult.setTo(to == null ? null : PageType.values()[(int) to]);
      Object pushId = list.get(2);
      // The standard codec delivers a Dart int as Integer when it fits in 32 bits and as Long
      // otherwise. The conditional expression unboxes either one to long and re-boxes it as Long,
      // so an Integer 5 becomes 5L.
      pigeonResult.setPushId(pushId == null ? null : ((pushId instanceof Integer) ? (Integer) pushId : (Long) pushId));
      Object params = list.get(3);
      // The cast is unchecked, so key and value types are not verified here; a non-String entry
      // only fails where it is later read as a String.
      pigeonResult.setParams((Map<String, String>) params);
      return pigeonResult;
    }
  }

  // Step summary whose three fields are all required, enforced by the setters in the same way as
  // in QaData.
  public static final class StepData {
    /** 卡路里 */
    private @NonNull Long kcal;

    public @NonNull Long getKcal() {
      return kcal;
    }

    public void setKcal(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"kcal\" is null.");
      }
      this.kcal = setterArg;
    }

    /** 步数 */
    private @NonNull Long steps;

    public @NonNull Long getSteps() {
      return steps;
    }

    public void setSteps(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"steps\" is null.");
      }
      this.steps = setterArg;
    }

    /** 距离 */
    private @NonNull Double distance;

    public @NonNull Double getDistance() {
      return distance;
    }

    public void setDistance(@NonNull Double setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"distance\" is null.");
      }
      this.distance = setterArg;
    }

    /** Constructor is non-public to enforce null safety; use Builder. */
    StepData() {}

    public static final class Builder {
      /** 卡路里 */
      private @Nullable Long kcal;

      @NonNull
      public Builder setKcal(@NonNull Long setterArg) {
        this.kcal = setterArg;
        return this;
      }
      /** 步数 */
      private @Nullable Long steps;

      @NonNull
      public Builder setSteps(@NonNull Long setterArg) {
        this.steps = setterArg;
        return this;
      }
      /** 距离 */
      private @Nullable Double distance;

      @NonNull
      public Builder setDistance(@NonNull Double setterArg) {
        this.distance = setterArg;
        return this;
      }
      @NonNull
      public StepData build() {
        StepData pigeonReturn = new StepData();
        // Setters run in the order kcal, steps, distance, so a builder missing several values
        // reports the first of these that is unset.
        pigeonReturn.setKcal(kcal);
        pigeonReturn.setSteps(steps);
        pigeonReturn.setDistance(distance);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Wire layout: 0 is kcal, 1 is steps, 2 is distance.
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(kcal);
      toListResult.add(steps);
      toListResult.add(distance);
      return toListResult;
    }

    public static @NonNull StepData fromList(@NonNull ArrayList<Object> list) {
      StepData pigeonResult = new StepData();
      Object kcal = list.get(0);
      // kcal and steps accept Integer or Long and widen to Long. A null passes the conditional and
      // is then rejected by the setter. For example, [120, 3000, 2.1] with Integer counts gives
      // 120L, 3000L and 2.1.
      pigeonResult.setKcal(kcal == null ? null : ((kcal instanceof Integer) ? (Integer) kcal : (Long) kcal));
      Object steps = list.get(1);
      pigeonResult.setSteps(steps == null ? null : ((steps instanceof Integer) ? (Integer) steps : (Long) steps));
      Object distance = list.get(2);
      // distance must already be a Double; an Integer in this slot throws ClassCastException
      // rather than being converted.
      pigeonResult.setDistance((Double) distance);
      return pigeonResult;
    }
  }

  // Summary with four required fields, each guarded by its setter like the other required data
  // types.
  public static final class FitResidentData {
    private @NonNull Double workout;

    public @NonNull Double getWorkout() {
      return workout;
    }

    public void setWorkout(@NonNull Double setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"workout\" is null.");
      }
      this.workout = setterArg;
    }

    private @NonNull Boolean workoutDot;

    public @NonNull Boolean getWorkoutDot() {
      return workoutDot;
    }

    public void setWorkoutDot(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"workoutDot\" is null.");
      }
      this.workoutDot = setterArg;
    }

    private @NonNull Long steps;

    public @NonNull Long getSteps() {
      return steps;
    }

    public void setSteps(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"steps\" is null.");
      }
      this.steps = setterArg;
    }

    private @NonNull Long cups;

    public @NonNull Long getCups() {
      return cups;
    }

    public void setCups(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"cups\" is null.");
      }
      this.cups = setterArg;
    }

    /** Constructor is non-public to enforce null safety; use Builder. */
    FitResidentData() {}

    public static final class Builder {

      private @Nullable Double workout;

      @NonNull
      public Builder setWorkout(@NonNull Double setterArg) {
        this.workout = setterArg;
        return this;
      }

      private @Nullable Boolean workoutDot;

      @NonNull
      public Builder setWorkoutDot(@NonNull Boolean setterArg) {
        this.workoutDot = setterArg;
        return this;
      }

      private @Nullable Long steps;

      @NonNull
      public Builder setSteps(@NonNull Long setterArg) {
        this.steps = setterArg;
        return this;
      }

      private @Nullable Long cups;

      @NonNull
      public Builder setCups(@NonNull Long setterArg) {
        this.cups = setterArg;
        return this;
      }

      @NonNull
      public FitResidentData build() {
        // Fails on the first unset value in the order workout, workoutDot, steps, cups.
        FitResidentData pigeonReturn = new FitResidentData();
        pigeonReturn.setWorkout(workout);
        pigeonReturn.setWorkoutDot(workoutDot);
        pigeonReturn.setSteps(steps);
        pigeonReturn.setCups(cups);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Wire layout: 0 is workout, 1 is workoutDot, 2 is steps, 3 is cups.
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(workout);
      toListResult.add(workoutDot);
      toListResult.add(steps);
      toListResult.add(cups);
      return toListResult;
    }

    public static @NonNull FitResidentData fromList(@NonNull ArrayList<Object> list) {
      FitResidentData pigeonResult = new FitResidentData();
      Object workout = list.get(0);
      pigeonResult.setWorkout((Double) workout);
      Object workoutDot = list.get(1);
      pigeonResult.setWorkoutDot((Boolean) workoutDot);
      Object steps = list.get(2);
      // Like StepData, steps and cups widen an Integer to Long, while workout and workoutDot must
      // arrive as Double and Boolean.
      pigeonResult.setSteps(steps == null ? null : ((steps instanceof Integer) ? (Integer) steps : (Long) steps));
      Object cups = list.get(3);
      pigeonResult.setCups(cups == null ? null : ((cups instanceof Integer) ? (Integer) cups : (Long) cups));
      return pigeonResult;
    }
  }

  // Extends the standard codec with four custom types by putting a one-byte tag before each one's
  // list. The tags must stay clear of those the base codec uses for its own types.
  public static class NativePermissionCodec extends StandardMessageCodec {
    /**
     * Single shared instance. The constructor is private, so getCodec always hands out this
     * object.
     */
    public static final NativePermissionCodec INSTANCE = new NativePermissionCodec();

    private NativePermissionCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return FitResidentData.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return NavParam.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return QaData.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return StepData.fromList((ArrayList<Object>) readValue(buffer));
        // Unknown tags fall through to the base codec, which decodes built-in types and rejects
        // anything it does not know.
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof FitResidentData) {
        // write takes an int and emits its low eight bits, so 128 becomes the same byte that the
        // (byte) 128 case in readValueOfType matches. The list then goes through writeValue again,
        // which handles it as a standard list.
        stream.write(128);
        writeValue(stream, ((FitResidentData) value).toList());
      } else if (value instanceof NavParam) {
        stream.write(129);
        writeValue(stream, ((NavParam) value).toList());
      } else if (value instanceof QaData) {
        stream.write(130);
        writeValue(stream, ((QaData) value).toList());
      } else if (value instanceof StepData) {
        stream.write(131);
        writeValue(stream, ((StepData) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  // Methods the Flutter side invokes on Android; setUp binds each one to its own channel, named
  // after the interface and the method.
  public interface NativePermission {

    /** The codec used by NativePermission. */
    static @NonNull MessageCodec<Object> getCodec() {
      return NativePermissionCodec.INSTANCE;
    }
    /** 运行权限 */
    void checkAndProcess();
    /** 运行权限提示 */
    void checkAndProcessNotice();
    /** 检查 Android 13 通知权限 : true 已获得，false 未获得 */
    @NonNull Boolean checkNotificationPermission();
    /** 检查 自启动权限 : true 已获得，false 未获得 */
    @NonNull Boolean checkAutoStartPermission();
    /** 检查 自启动权限 : true 已获得，false 未获得 */
    @NonNull Boolean checkHasAutoStartPermission();
    /** 检查 Android 13 通知权限,同 checkNotificationPermission: */
    @NonNull Boolean checkNotificationPermission2();
    /** 请求 Android 13 通知权限 */
    void requestNotificationPermissionApi33(@NonNull Result<Map<String, Object>> result);
    /** 进入 通知权限 设置页面 */
    void startNotificationSetting();

    /** Sets up an instance of `NativePermission` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable NativePermission api) {
      {
        // Each method gets its own channel, and all of them share NativePermissionCodec. The
        // channel name must equal the one the Flutter side sends to.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.checkAndProcess", getCodec());
        // Passing a null api clears the handler, so setUp(messenger, null) detaches every channel
        // registered here.
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            // The incoming message is ignored because the method takes no arguments.
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              api.checkAndProcess();
              // add(0, null) builds a one-element list, the success shape for a method with no
              // result.
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              // Any throwable is caught and replaced by wrapError's three-element list, so a reply
              // is sent on either path.
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.checkAndProcessNotice", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              api.checkAndProcessNotice();
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.checkNotificationPermission", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              // The Boolean result goes at index 0; for example, a granted permission replies
              // [true].
              @NonNull Boolean output = api.checkNotificationPermission();
              wrapped.add(0, output);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.checkAutoStartPermission", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              // The same one-element shape is used; the value is whatever the implementation
              // returns, with no conversion.
              @NonNull Boolean output = api.checkAutoStartPermission();
              wrapped.add(0, output);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.checkHasAutoStartPermission", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              @NonNull Boolean output = api.checkHasAutoStartPermission();
              wrapped.add(0, output);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.checkNotificationPermission2", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              // Uses the same reply shape as checkNotificationPermission; the two channels differ
              // only in which implementation method runs.
              @NonNull Boolean output = api.checkNotificationPermission2();
              wrapped.add(0, output);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.requestNotificationPermissionApi33", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            // Unlike the other handlers, this one does not reply before returning. A reply is sent
            // only when the implementation calls success or error on the Result, which lets it
            // answer after asynchronous work.
            api.requestNotificationPermissionApi33(new Result<Map<String, Object>>() {
              public void success(Map<String, Object> result) {
                // wrapped is captured by the anonymous class, so it must stay effectively final;
                // it is filled here rather than reassigned. A successful call replies [map].
                wrapped.add(0, result);
                reply.reply(wrapped);
              }

              public void error(Throwable error) {
                // Errors take the same three-element layout as caught exceptions, so the Flutter
                // side reads both in one way.
                ArrayList<Object> wrappedError = wrapError(error);
                reply.reply(wrappedError);
              }
            });
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.NativePermission.startNotificationSetting", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            try {
              // Same pattern as checkAndProcess: no arguments are read, and it replies [null] on
              // success or the wrapError list on failure.
              api.startNotificationSetting();
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }

  // Completion callback for asynchronous implementations. Each call should end in exactly one call
  // to success or error, since each one sends a channel reply.
  public interface Result<T> {
    void success(T result);
    void error(@NonNull Throwable error);
  }

  // A single call that takes no arguments and returns nothing.
  public interface NativeNavigate {
    /** 通知 Native 运行权限检测页面 */
    void toPermissionManager();
  }

  // Declares no methods.
  public interface Notification {

  }

  // Uses the same tag table as NativePermissionCodec (128 FitResidentData, 129 NavParam, 130
  // QaData, 131 StepData), so values written by either codec decode with the other.
  public static class NativeMainCodec extends StandardMessageCodec {
    public static final NativeMainCodec INSTANCE = new NativeMainCodec();

    private NativeMainCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return FitResidentData.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return NavParam.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return QaData.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return StepData.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof FitResidentData) {
        stream.write(128);
        writeValue(stream, ((FitResidentData) value).toList());
      } else if (value instanceof NavParam) {
        stream.write(129);
        writeValue(stream, ((NavParam) value).toList());
      } else if (value instanceof QaData) {
        stream.write(130);
        writeValue(stream, ((QaData) value).toList());
      } else if (value instanceof StepData) {
        stream.write(131);
        writeValue(stream, ((StepData) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  // Plain synchronous methods covering events, permission guides, configuration, ad layout ids and
  // foreground state; each value is returned directly rather than through a Result.
  public interface NativeMain {

    void onCustomEvent(@NonNull String event, @Nullable String json);

    void onEvent(@NonNull String event, @Nullable String json, @NonNull Boolean isReport);

    void onFirebaseEvent(@NonNull String event, @Nullable String adCode);

    void reportAFEvent(@NonNull String event, @Nullable Map<String, Object> map);

    void bindStatisticsUserId(@NonNull String userId);

    void reportAppsFlyerFcmToken(@NonNull String token);

    void showFloatWindowPermissionGuide();

    void showActivePermissionGuide();

    void showNotifyPermissionGuide();

    void refreshWaterNotification();

    void mainRunComplete();

    @NonNull Map<String, String> configsParameter();

    void notifyThemeColor(@Nullable Boolean isDarkMode);

    @NonNull Map<Long, Long> getAllAdLayoutId();

    @NonNull Long getAdLayoutId(@NonNull AdLayoutType type);

    void onSwitchLang();

    @NonNull Boolean isForeground();

    void blacklist(@NonNull List<String> list);

    @NonNull List<String> getFilterForegroundActivity();

    void jumpPayStore();
  }

  // Has its own tag table without NavParam: 128 is FitResidentData, 129 is QaData, 130 is
  // StepData. A value written by NativeMainCodec under 129 would decode here as QaData, so the
  // sender and receiver on each channel must use the same codec.
  public static class FlutterMainCodec extends StandardMessageCodec {
    public static final FlutterMainCodec INSTANCE = new FlutterMainCodec();

    private FlutterMainCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return FitResidentData.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return QaData.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return StepData.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof FitResidentData) {
        stream.write(128);
        writeValue(stream, ((FitResidentData) value).toList());
      } else if (value instanceof QaData) {
        stream.write(129);
        writeValue(stream, ((QaData) value).toList());
      } else if (value instanceof StepData) {
        stream.write(130);
        writeValue(stream, ((StepData) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** FlutterMain 不需要注册  */
  public static class FlutterMain {
    /**
     * Every method builds a new channel on this messenger for each call.
     */
    private final @NonNull BinaryMessenger binaryMessenger;
    public FlutterMain(@NonNull BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    /** The codec used by FlutterMain. */
    public static @NonNull MessageCodec<Object> getCodec() {
      return FlutterMainCodec.INSTANCE;
    }
    /**
     * Sends null as the message because the call has no arguments. The reply's content is not
     * inspected; the callback receives null once any reply arrives.
     */
    public void startRunApp(@NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.startRunApp", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }
    public void resumeFromLauncher(@NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.resumeFromLauncher", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }
    /** Native 转化率数据返回通知 */
    public void onConversionDataSuccess(@NonNull Boolean isOrganicUser, @NonNull Reply<Void> callback) {
      // Arguments travel as a list in parameter order, here a single element such as [false].
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onConversionDataSuccess", getCodec());
      channel.send(
          new ArrayList<Object>(Collections.singletonList(isOrganicUser)),
          channelReply -> {
            callback.reply(null);
          });
    }
    /** Native Facebook 通知更新深度链接信息 */
    public void fbDeepLink(@Nullable String link, @NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.fbDeepLink", getCodec());
      // A null link is still sent, as [null].
      channel.send(
          new ArrayList<Object>(Collections.singletonList(link)),
          channelReply -> {
            callback.reply(null);
          });
    }
    /** Native appsFlyer 通知更新深度链接信息 */
    public void afDeepLink(@Nullable String link, @NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.afDeepLink", getCodec());
      channel.send(
          new ArrayList<Object>(Collections.singletonList(link)),
          channelReply -> {
            callback.reply(null);
          });
    }
    public void onActivityCreated(@NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onActivityCreated", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }
    public void onUnlockScreen(@NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onUnlockScreen", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }
    public void onActivityResume(@NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onActivityResume", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }
    /** 当 APP 进入前台 */
    public void onEnterForeground(@NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onEnterForeground", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }
    /** 当 APP 退出前台 */
    public void onExitForeground(@NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onExitForeground", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply(null);
          });
    }
    public void onConsentStatus(@NonNull Boolean status, @NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onConsentStatus", getCodec());
      channel.send(
          new ArrayList<Object>(Collections.singletonList(status)),
          channelReply -> {
            callback.reply(null);
          });
    }
    public void getCurDrinkCount(@NonNull Reply<Long> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.getCurDrinkCount", getCodec());
      channel.send(
          null,
          channelReply -> {
            // The reply is read as Number and converted, so both an Integer and a Long from the
            // codec give a Long; for example, Integer 6 becomes 6L. A null reply passes through as
            // null, and a non-number throws ClassCastException.
            callback.reply((channelReply == null) ? null : ((Number) channelReply).longValue());
          });
    }
    /** 获取应用安装时间 */
    public void getFirstInstallTime(@NonNull Reply<Long> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.getFirstInstallTime", getCodec());
      channel.send(
          null,
          channelReply -> {
            callback.reply((channelReply == null) ? null : ((Number) channelReply).longValue());
          });
    }
    public void getStepData(@NonNull Reply<StepData> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.getStepData", getCodec());
      channel.send(
          null,
          channelReply -> {
            // Depends on FlutterMainCodec having decoded tag 130 into a StepData. Null passes
            // through, and any other type throws ClassCastException here.
            callback.reply((StepData) channelReply);
          });
    }
    /** 随机获取一张背景图片路径 */
    public void getRandomPushImgPath(@NonNull Long randomSeed, @NonNull Reply<String> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.getRandomPushImgPath", getCodec());
      // randomSeed is sent as the only argument, and the reply is cast straight to String.
      channel.send(
          new ArrayList<Object>(Collections.singletonList(randomSeed)),
          channelReply -> {
            callback.reply((String) channelReply);
          });
    }
    /** 获取每日随机 Push insight */
    public void getRandomPushInsight(@NonNull Reply<Map<String, String>> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.getRandomPushInsight", getCodec());
      channel.send(
          null,
          channelReply -> {
            // The cast is unchecked, so map entries are not verified to be strings until they are
            // read.
            callback.reply((Map<String, String>) channelReply);
          });
    }
    public void onPushShow(@NonNull String typePush, @NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onPushShow", getCodec());
      channel.send(
          new ArrayList<Object>(Collections.singletonList(typePush)),
          channelReply -> {
            callback.reply(null);
          });
    }
    public void onLanguageChange(@NonNull String language, @NonNull String region, @NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.onLanguageChange", getCodec());
      // Both arguments are sent as [language, region], in that order.
      channel.send(
          new ArrayList<Object>(Arrays.asList(language, region)),
          channelReply -> {
            callback.reply(null);
          });
    }
    /** resident 黏页数据查询 */
    public void queryResidentData(@NonNull Reply<FitResidentData> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.queryResidentData", getCodec());
      channel.send(
          null,
          channelReply -> {
            // Expects tag 128, which this codec turns into a FitResidentData.
            callback.reply((FitResidentData) channelReply);
          });
    }
    /** qa proxyData 获取 */
    public void getQa(@NonNull Reply<QaData> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.FlutterMain.getQa", getCodec());
      channel.send(
          null,
          channelReply -> {
            // Expects tag 129, which this codec turns into a QaData rather than the NavParam that
            // other codecs use for that tag.
            callback.reply((QaData) channelReply);
          });
    }
  }

  // Only NavParam is custom here, under tag 128, which the other codecs in this file give to
  // FitResidentData. The PushNavigate channel therefore needs this codec on both ends.
  public static class PushNavigateCodec extends StandardMessageCodec {
    /**
     * Shared instance, returned by PushNavigate.getCodec.
     */
    public static final PushNavigateCodec INSTANCE = new PushNavigateCodec();

    private PushNavigateCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return NavParam.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof NavParam) {
        stream.write(128);
        writeValue(stream, ((NavParam) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** 推送跳转页面 */
  public static class PushNavigate {
    private final @NonNull BinaryMessenger binaryMessenger;
    public PushNavigate(@NonNull BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }
    public interface Reply<T> {
      void reply(T reply);
    }
    /** The codec used by PushNavigate. */
    public static @NonNull MessageCodec<Object> getCodec() {
      return PushNavigateCodec.INSTANCE;
    }
    /** 通知 Flutter 进行页面路由跳转 */
    public void navigate(@NonNull NavParam arg_param, @NonNull Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.PushNavigate.navigate", getCodec());
      // The NavParam is wrapped in a one-element list. The codec writes it as tag 128 followed by
      // its four-element list, with the enums as indexes; for example, from = STEP and to = STEP
      // become 8 and 3.
      channel.send(
          new ArrayList<Object>(Collections.singletonList(arg_param)),
          channelReply -> {
            // The reply is not inspected; the callback gets null once the Flutter side answers.
            callback.reply(null);
          });
    }
  }

  // Event callbacks that each take either an ad type constant with a code or id string, a JSON
  // string, or a push code.
  public interface NativeCoreEvent {
    void onAdShow(@NonNull CoreEventAdType adPlaceType, @NonNull String code);
    void onAdClick(@NonNull CoreEventAdType adPlaceType, @NonNull String code);
    void onAdShouldShow(@NonNull CoreEventAdType adPlaceType, @NonNull String id);
    void onCoreFunction(@NonNull String json);
    void onPushShow(@NonNull String code);
    void onPushClick(@NonNull String code);
  }
}
