/*
 * Lets a subscriber register to receive results for type T through onResult.
 */
package listeners;

import androidx.annotation.NonNull;

public interface Publisher<T> {
    void subscribe(@NonNull Publisher.Subscriber<T> subscriber);

    public static interface Subscriber<T> {
        void onResult(b_2<T> result);
    }
}
