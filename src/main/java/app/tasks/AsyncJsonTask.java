/*
 * Base for background tasks that produce a JSON string and report completion to one listener.
 * Subclasses supply doInBackground, and onPostExecute hands its result to finish. Subclasses that
 * override finish must chain to super.finish, so the listener, such as TaskQueue, learns that the
 * task ended.
 */
package app.tasks;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class AsyncJsonTask extends AsyncTask {
   public CompletionListener completionListener;
   public final PayloadSource payloadSource;

   public AsyncJsonTask(PayloadSource payloadSource) {
      this.payloadSource = payloadSource;
   }

   public void finish(String result) {
      if(this.completionListener != null) {
         this.completionListener.onComplete();
      }

   }

   /**
    * Starts the task on the given executor with no parameters, instead of AsyncTask's default
    * serial executor.
    */
   public final void runOn(ThreadPoolExecutor executor) {
      this.executeOnExecutor(executor, new Object[0]);
   }

   @Override
   public void onPostExecute(Object result) {
      this.finish((String)result);
   }

   public interface CompletionListener {
      void onComplete();
   }

   public interface PayloadSource {
      JSONObject getPayload();

      void setPayload(JSONObject payload);
   }
}
