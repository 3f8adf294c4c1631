/*
 * Reports a changed payload for selected records. In the background it compares the payload with
 * the source's stored one; if they differ, it stores the new payload and returns it as text. On
 * the main thread, finish then marks the matching records updated and passes the text to
 * EventReporter.
 */
package app.tasks;

import android.text.TextUtils;

import items.ReportItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import records.ItemRecord;

import tracking.EntryRegistry;
import tracking.EventReporter;

import utils.ClickUtils;

public final class ClickReportTask extends BaseReportTask {
   public ClickReportTask(AsyncJsonTask.PayloadSource payloadSource, HashSet<String> keys, JSONObject payload, long startTime) {
      super(payloadSource, keys, payload, startTime);
   }

   public final void finish(String json) {
      // A null result, meaning the payload was unchanged, skips all reporting but still reaches
      // super.finish, so the queue advances.
      if(!TextUtils.isEmpty(json)) {
         EntryRegistry registry = EntryRegistry.getInstance();
         if(registry != null) {
            Iterator iterator = Collections.unmodifiableCollection(registry.records).iterator();

            while(iterator.hasNext()) {
               ItemRecord record = (ItemRecord)iterator.next();
               if(this.keys.contains(record.id)) {
                  ReportItem item = record.item;
                  // Only items stamped at or before startTime count: with startTime 1000, an item
                  // at 900 is reported and one at 1200 is skipped.
                  if(this.startTime >= item.timestamp) {
                     item.state = ReportItem.ItemStatus.updated;
                     EventReporter.getInstance().report(item.getTarget(), json);
                  }
               }
            }
         }
      }

      super.finish(json);
   }

   /** Stores the payload and returns it as text, or returns null when it is unchanged. */
   public final Object doInBackground(Object[] params) {
      Object result;
      if(ClickUtils.jsonEquals(this.payload, this.payloadSource.getPayload())) {
         result = null;
      } else {
         this.payloadSource.setPayload(this.payload);
         result = this.payload.toString();
      }

      return result;
   }

   public final void onPostExecute(Object result) {
      this.finish((String)result);
   }
}
