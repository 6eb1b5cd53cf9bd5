// Stand-in for cn.wandersnail.internal.entity.Event (the maker's internal library, served by no
// registry): a LiveData value that is handled once.
package cn.wandersnail.internal.entity

open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /** The content the first time, null afterwards. */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}
