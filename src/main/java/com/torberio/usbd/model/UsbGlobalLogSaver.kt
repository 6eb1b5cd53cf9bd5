package com.torberio.usbd.model

import com.torberio.usbd.MyApp
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbGeneralLogEntity
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors

/**
 * 通信日志保存：每条日志按时间写入当天的日志表，单线程依次写入以保持顺序
 */
object UsbGlobalLogSaver {
    private val executor = Executors.newSingleThreadExecutor()

    fun log(content: String, color: Int) {
        val log = UsbGeneralLogEntity(System.currentTimeMillis(), color, content)
        executor.execute {
            runBlocking {
                UsbDataSourceManager.getCommLogDataSource(MyApp.instance).insert(log)
            }
        }
    }
}
