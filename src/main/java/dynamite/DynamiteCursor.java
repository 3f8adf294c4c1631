/*
 * Holds a public Cursor field that neither constructor sets, so it starts out null.
 */
package dynamite;

import android.database.Cursor;

import com.google.android.gms.dynamite.zzm;

public final class DynamiteCursor {
    public Cursor cursor;

    public DynamiteCursor() {
    }

    public DynamiteCursor(zzm source) {
    }
}
