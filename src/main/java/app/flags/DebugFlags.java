/*
 * A single static switch that stays false until some code sets it.
 */
package app.flags;

public class DebugFlags {
   public static boolean enabled;
}
