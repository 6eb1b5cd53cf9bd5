/*
 * Holds the custom product data source built from the application instance, exposes its selectAll
 * result as items for the list screen, and deletes a product in a main-scope coroutine.
 */
package com.torberio.usbd.ui.custom

import cn.wandersnail.internal.uicommon.BaseViewModel
import com.torberio.usbd.MyApp
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.CustomProduct
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CustomProductViewModel: BaseViewModel() {
    private val dataSource = UsbDataSourceManager.getCustomProductDataSource(MyApp.instance)
    val items = dataSource.selectAll()

    fun delete(product: CustomProduct) {
        MainScope().launch {
            dataSource.delete(product)
        }
    }
}
