package app.bridge

/**
 * The native side of the Dart app's NativeMain calls.
 */
class NativeMainImpl {

    companion object {
        /** Set once the Dart side reports that its main run is complete. */
        @JvmStatic
        var isMainRunCompleted = false
            private set
    }

    fun mainRunComplete() {
        isMainRunCompleted = true
    }
}
