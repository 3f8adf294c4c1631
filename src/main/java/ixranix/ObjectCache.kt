package ixranix

/**
 * One object per key (the adapters' ad instances per placement id), made on first use.
 */
class ObjectCache<T> {
    private val objects = HashMap<String, T>()

    fun getOrCreate(key: String, factory: () -> T): T = objects.getOrPut(key, factory)
}
