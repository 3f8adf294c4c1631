package state;

/**
 * Where an ad's load stands.
 */
public enum LoadState {
    NOT_LOAD,
    LOAD_PENDING,
    LOAD_SUCCESS,
    LOAD_FAILED
}
