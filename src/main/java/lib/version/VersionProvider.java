package lib.version;

/** Gives the "name/version ..." string of the registered libraries. */
public interface VersionProvider {
    String getVersionString();
}
