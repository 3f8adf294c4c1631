// Stand-in for androidx.viewbinding (the Android build plug-in's runtime, not served here): the
// interface the generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
