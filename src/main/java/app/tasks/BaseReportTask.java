/*
 * Shared state for report tasks: the record ids to report, the JSON payload and a cutoff time
 * compared against each item's timestamp.
 */
package app.tasks;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class BaseReportTask extends AsyncJsonTask {
   public final HashSet<String> keys;
   public final JSONObject payload;
   public final long startTime;

   public BaseReportTask(AsyncJsonTask.PayloadSource payloadSource, HashSet<String> keys, JSONObject payload, long startTime) {
      super(payloadSource);
      // The set is copied, so later changes to the caller's set don't alter which records this
      // task reports.
      this.keys = new HashSet<>(keys);
      this.payload = payload;
      this.startTime = startTime;
   }
}
