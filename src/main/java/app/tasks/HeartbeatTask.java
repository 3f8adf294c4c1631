/*
 * Clears the source's stored payload in the background and returns null, so finish only signals
 * completion.
 */
package app.tasks;

import org.json.JSONObject;

public final class HeartbeatTask extends AsyncJsonTask {
   public HeartbeatTask(AsyncJsonTask.PayloadSource payloadSource) {
      super(payloadSource);
   }

   public final Object doInBackground(Object[] params) {
      this.payloadSource.setPayload((JSONObject)null);
      return null;
   }
}
