// Stand-in for the Android side of the published audio-player plug-in that PelvaNorPlugin hosts
// (a Flutter plug-in's native player, which cannot run here): it keeps each player's state as
// the Dart side's method calls set it and sends that state on the player's event channel.
package pelvanor.plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class AudioPlayerHandler implements MethodChannel.MethodCallHandler {

    private final BinaryMessenger messenger;
    private final Map<String, Player> players = new HashMap<>();

    public AudioPlayerHandler(Context applicationContext, BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String id = call.argument("id");
        switch (call.method) {
            case "init":
                if (players.containsKey(id)) {
                    result.error("Platform player " + id + " already exists", null, null);
                    return;
                }
                players.put(id, new Player(id));
                result.success(null);
                break;
            case "disposePlayer":
                Player player = players.remove(id);
                if (player != null) {
                    player.dispose();
                }
                result.success(new HashMap<String, Object>());
                break;
            case "disposeAllPlayers":
                dispose();
                result.success(new HashMap<String, Object>());
                break;
            default:
                result.notImplemented();
        }
    }

    public void dispose() {
        for (Player player : players.values()) {
            player.dispose();
        }
        players.clear();
    }

    /** One player: its method channel and its event channel. */
    private final class Player implements MethodChannel.MethodCallHandler {
        private final MethodChannel channel;
        private final ResultCallbackProxy events;
        private boolean playing;
        private long positionMs;
        private double volume = 1.0;
        private String uri;

        Player(String id) {
            channel = new MethodChannel(messenger, "com.ryanheise.just_audio.methods." + id);
            channel.setMethodCallHandler(this);
            events = new ResultCallbackProxy(messenger, "com.ryanheise.just_audio.events." + id);
        }

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            switch (call.method) {
                // Nothing is fetched or decoded here. Load only keeps the source's uri and resets
                // the position, and the event at once reports processing state 3 for any non-null
                // uri, where a real player first reads the source.
                case "load":
                    Map<String, Object> source = call.argument("audioSource");
                    uri = source == null ? null : (String) source.get("uri");
                    positionMs = 0;
                    broadcast();
                    result.success(new HashMap<String, Object>());
                    break;
                case "play":
                    // Play only sets the flag and answers at once. The position here never
                    // advances on its own, unlike a playing real player; it changes only through
                    // load, seek or dispose.
                    playing = true;
                    broadcast();
                    result.success(new HashMap<String, Object>());
                    break;
                case "pause":
                    playing = false;
                    broadcast();
                    result.success(new HashMap<String, Object>());
                    break;
                case "seek":
                    Number position = call.argument("position");
                    positionMs = position == null ? 0 : position.longValue() / 1000;
                    broadcast();
                    result.success(new HashMap<String, Object>());
                    break;
                case "setVolume":
                    volume = ((Number) call.argument("volume")).doubleValue();
                    result.success(new HashMap<String, Object>());
                    break;
                default:
                    result.notImplemented();
            }
        }

        private void broadcast() {
            Map<String, Object> event = new HashMap<>();
            event.put("processingState", uri == null ? 0 : 3);
            event.put("playing", playing);
            event.put("updatePosition", positionMs * 1000);
            event.put("volume", volume);
            events.success(event);
        }

        void dispose() {
            playing = false;
            channel.setMethodCallHandler(null);
            events.endOfStream();
        }
    }
}
