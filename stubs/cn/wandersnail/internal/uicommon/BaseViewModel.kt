/*
 * Stand-in for the maker's ui-common library (not served by any registry): the base of the app's
 * view models. The app's base activities and fragments register it as a lifecycle observer.
 */
package cn.wandersnail.internal.uicommon

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import cn.wandersnail.commons.base.AppHolder

open class BaseViewModel : ViewModel(), DefaultLifecycleObserver {
    /**
     * The application's context, which outlives any screen.
     */
    val context: Context
        get() = AppHolder.getInstance().context

    fun getString(resId: Int): String = context.getString(resId)
}
