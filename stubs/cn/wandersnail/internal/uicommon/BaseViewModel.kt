/*
 * Stand-in for the maker's ui-common library (not served by any registry): the base of the app's
 * view models. The app's base activities and fragments register it as a lifecycle observer.
 */
package cn.wandersnail.internal.uicommon

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel(), DefaultLifecycleObserver
