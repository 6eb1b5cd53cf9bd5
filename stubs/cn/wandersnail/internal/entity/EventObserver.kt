// Stand-in for cn.wandersnail.internal.entity.EventObserver (the maker's internal library, served by
// no registry): observes Events and passes each content on once.
package cn.wandersnail.internal.entity

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
