package lib.version;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Library versions registered outside the component container, read on every version string. */
public final class ExtraVersions {
    private static final ExtraVersions instance = new ExtraVersions();

    public final Set<LibraryVersion> versions = new CopyOnWriteArraySet<>();

    public static ExtraVersions getInstance() {
        return instance;
    }

    public Set<LibraryVersion> getVersions() {
        return versions;
    }
}
