/*
 * Memory comes first: a map hit returns without touching storage, and a miss reads the stored JSON
 * and refills the map. cache and clean update both layers together. Every method is synchronized
 * on the instance, so callers on different threads take turns.
 */
package cn.wandersnail.internal.api

/**
 * Keeps one object per class (login, user details, app data): in memory and as JSON in Api's MMKV,
 * so a login survives a restart. Reading or writing before Api.initialize fails, since the MMKV
 * comes from its ApiConfig.
 */
class Cache {
    private val objects = HashMap<Class<*>, Any>()

    @Synchronized
    fun cache(obj: Any) {
        objects[obj.javaClass] = obj
        Api.instance().getMMKV().encode(key(obj.javaClass), Api.gson().toJson(obj))
    }

    @Synchronized
    operator fun <T> get(cls: Class<T>): T? {
        objects[cls]?.let { return cls.cast(it) }
        val json = Api.instance().getMMKV().decodeString(key(cls))
        if (json.isNullOrEmpty()) {
            return null
        }
        // Unparsable JSON (e.g. from an older class shape) reads as nothing cached.
        return try {
            Api.gson().fromJson(json, cls)?.also { objects[cls] = it as Any }
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    fun clean(cls: Class<*>) {
        objects.remove(cls)
        Api.instance().getMMKV().removeValueForKey(key(cls))
    }

    /**
     * The key is the prefix plus the class's full name, so moving or renaming a class leaves its
     * stored JSON unread.
     */
    private fun key(cls: Class<*>) = "api_cache::" + cls.name
}
