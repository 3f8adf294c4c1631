/*
 * Adapts an event channel into an EventSink that can be held before Dart subscribes. Calls are
 * forwarded to the current listener's sink and silently dropped while nobody is listening, before
 * onListen or after onCancel.
 */
package pelvanor.plugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;

public class ResultCallbackProxy implements EventChannel.EventSink {

    /**
     * Set by onListen and cleared by onCancel; a new listen replaces the previous sink.
     */
    public EventChannel.EventSink mEventSink;

    public ResultCallbackProxy(BinaryMessenger binaryMessenger, String eventChannelPath) {
        EventChannel eventChannel = new EventChannel(binaryMessenger, eventChannelPath);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventSink eventSink) {
                mEventSink = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                mEventSink = null;
            }
        });
    }

    @Override
    public void success(Object o) {
        if(mEventSink!= null) {
            mEventSink.success(o);
        }
    }

    @Override
    public void error(String s, String s2, Object o) {
        if(mEventSink!= null) {
            mEventSink.error(s, s2, o);
        }
    }

    @Override
    public void endOfStream() {
        if(mEventSink!= null) {
            mEventSink.endOfStream();
        }
    }
}
