/*
 * Publishes the payload for selected records. The background step only turns the payload into text
 * and leaves the source untouched; finish then marks each matching record published and reports
 * it.
 */
package app.tasks;

import items.ReportItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import records.ItemRecord;

import tracking.EntryRegistry;
import tracking.EventReporter;

public final class ShownReportTask extends BaseReportTask {
   public ShownReportTask(AsyncJsonTask.PayloadSource payloadSource, HashSet<String> keys, JSONObject payload, long startTime) {
      super(payloadSource, keys, payload, startTime);
   }

   public final void finish(String json) {
      // Unlike ClickReportTask there is no empty check here, so the loop runs for every result.
      EntryRegistry registry = EntryRegistry.getInstance();
      if(registry != null) {
         Iterator iterator = Collections.unmodifiableCollection(registry.records).iterator();

         while(iterator.hasNext()) {
            ItemRecord record = (ItemRecord)iterator.next();
            if(this.keys.contains(record.id)) {
               ReportItem item = record.item;
               // The published check stops a record from being reported again while it stays
               // published; the startTime cutoff works as it does in ClickReportTask.
               if(this.startTime >= item.timestamp && item.state != ReportItem.ItemStatus.published) {
                  item.state = ReportItem.ItemStatus.published;
                  EventReporter.getInstance().report(item.getTarget(), json);
               }
            }
         }
      }

      super.finish(json);
   }

   public final Object doInBackground(Object[] params) {
      return this.payload.toString();
   }

   public final void onPostExecute(Object result) {
      this.finish((String)result);
   }
}
