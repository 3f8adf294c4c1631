/*
 * Serializes AsyncJsonTasks: each enqueued task gets this queue as its listener, and the next task
 * starts only when the previous task's finish calls onComplete.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs queued tasks one at a time on a single-thread executor. */
public final class TaskQueue implements AsyncJsonTask.CompletionListener {
   public final ArrayDeque pending = new ArrayDeque();
   public AsyncJsonTask running = null;
   public final BlockingQueue queue;
   public final ThreadPoolExecutor executor;

   public TaskQueue() {
      this.queue = new LinkedBlockingQueue();
      // One core thread with an unbounded queue; keep-alive applies only to threads beyond the
      // core size, so that one thread stays alive.
      this.executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, this.queue);
   }

   @Override
   public final void onComplete() {
      this.running = null;
      this.runNext();
   }

   public final void enqueue(AsyncJsonTask task) {
      task.completionListener = this;
      this.pending.add(task);
      // running and pending are unsynchronized, and onComplete arrives on the main thread, so
      // enqueue belongs on that thread too.
      if(this.running == null) {
         this.runNext();
      }

   }

   public final void runNext() {
      // poll returns null on an empty deque, which resets running so that the next enqueue starts
      // its task at once.
      AsyncJsonTask next = (AsyncJsonTask)this.pending.poll();
      this.running = next;
      if(next != null) {
         next.runOn(this.executor);
      }

   }
}
