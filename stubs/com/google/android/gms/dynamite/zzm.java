// Stand-in for a class of Google Play services' dynamite module loader (not served by Maven
// Central); dynamite/DynamiteCursor only takes it as a constructor argument.
package com.google.android.gms.dynamite;

public final class zzm {
}
