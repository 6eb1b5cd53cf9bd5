/*
 * Runs UsbDataSourceManager's four data sources against real Room databases under Robolectric.
 * Before each test the manager's static fields are cleared, so the first getter call in a test
 * builds a new database. Each test inserts through a data source and reads the rows back, either
 * by direct query or through a LiveData. The await helper waits for those LiveData values by
 * pumping the main looper. The migration test writes a version-1 SQLite file by hand before any
 * getter is called, so the manager opens that file and migrates it.
 */
package com.torberio.usbd.db

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import com.torberio.usbd.MyApp
import com.torberio.usbd.db.entity.CustomProduct
import com.torberio.usbd.db.entity.UsbFastSendEntity
import com.torberio.usbd.db.entity.UsbGeneralLogEntity
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UsbDataSourceManagerTest {
    private val context get() = RuntimeEnvironment.getApplication()

    /** The manager caches one database per process; each test gets its own file, so the cache is dropped. */
    @Before
    fun forgetCachedDatabase() {
        // The filter skips fields typed as the manager itself and the MIGRATION constants;
        // clearing the migrations too would leave the version-one file with no path to upgrade.
        UsbDataSourceManager::class.java.declaredFields
            .filter { it.type != UsbDataSourceManager::class.java && !it.name.startsWith("MIGRATION") }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }

    /** Waits for a Room LiveData's first value, which Room posts to the main looper. */
    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        // Polls for at most 5000 ms, idling the main looper every 10 ms, because Room delivers on
        // that looper; if nothing arrives, the !! below throws instead of returning null.
        val end = System.currentTimeMillis() + 5000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value!!
    }

    @Test
    fun fastSendCommandsAreStoredInTheirOrder() = runBlocking {
        val source = UsbDataSourceManager.getFastSendDataSource(context)
        // Inserted with index 1 before index 0, so the assertion below shows selectAll orders by
        // index, not by insertion.
        source.insert(UsbFastSendEntity("second", "hex", "02", 1))
        source.insert(UsbFastSendEntity("first", "utf-8", "hello", 0))
        val all = source.selectAll().await()
        assertEquals(listOf("first", "second"), all.map { it.name })
        assertEquals("second", source.selectOne("hex", "02")!!.name)
        // Deletes by the generated id that the read-back row carries, which is why the rows are
        // read before deleting.
        source.delete(all[0].id)
        assertNull(source.selectOne(all[0].id))
    }

    @Test
    fun writeHistoryKeepsTheNewestUpToTheSetSize() = runBlocking {
        // The limit is stored before any insert so that every insert is trimmed against 2.
        MyApp.MMKV.encode("write_history_records_size", 2)
        val source = UsbDataSourceManager.getWriteHistoryDataSource(context)
        source.insert(UsbWriteHistoryEntity("hex", "01", 1))
        source.insert(UsbWriteHistoryEntity("hex", "02", 2))
        source.insert(UsbWriteHistoryEntity("utf-8", "abc", 3))
        // Same encoding and value as the first row, which together form the key, so this replaces
        // it with time 4. That leaves 01@4, abc@3 and 02@2; keeping the newest two, newest first,
        // gives 01 then abc.
        source.insert(UsbWriteHistoryEntity("hex", "01", 4))
        val values = source.selectAllObservable().await().map { it.value }
        assertEquals(listOf("01", "abc"), values)
    }

    @Test
    fun logLinesAreFoundByDayAndKeyword() = runBlocking {
        val source = UsbDataSourceManager.getCommLogDataSource(context)
        // 24 × 3600 × 1000 = 86,400,000 ms.
        val day = 24L * 3600 * 1000
        val first = UsbGeneralLogEntity(1_700_000_000_000, 0, "open port")
        source.insert(first)
        // One second after the first line, so it shares that line's createDate; the third line, a
        // day on, adds a second date.
        source.insert(UsbGeneralLogEntity(1_700_000_000_000 + 1000, 0, "rx 01 02"))
        source.insert(UsbGeneralLogEntity(1_700_000_000_000 + day, 0, "rx 03"))
        assertEquals(2, source.selectAllDates().await().size)
        // The keyword search is limited to one day, so "rx 03" from the next day is not matched.
        assertEquals(listOf("rx 01 02"), source.selectLike(first.createDate, "rx").map { it.content })
        // Deleting by createDate removes every line of that day, not one row.
        source.delete(first.createDate)
        assertEquals(0, source.select(first.createDate).size)
    }

    @Test
    fun customProductsAreAddedAndDeleted() = runBlocking {
        val source = UsbDataSourceManager.getCustomProductDataSource(context)
        source.add(CustomProduct(0x1a86, 0x7523, "CH34x", "com.hoho.android.usbserial.driver.Ch34xSerialDriver"))
        val stored = source.selectAll().await()
        assertEquals(0x7523, stored.single().pid)
        source.delete(stored.single())
        assertEquals(0, source.selectAll().await().size)
    }

    @Test
    fun versionOneFileMigratesWithItsData() = runBlocking {
        // The file is created before any getter runs, so the manager finds an existing database
        // instead of creating a new one.
        val file = context.getDatabasePath("blexie.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `WriteHistory` (`encoding` TEXT NOT NULL, `value` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`encoding`, `value`))")
            db.execSQL("CREATE TABLE `CommLog` (`createTime` INTEGER NOT NULL, `color` INTEGER NOT NULL, `content` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `FastSendCmd` (`name` TEXT NOT NULL, `encoding` TEXT NOT NULL, `cmd` TEXT NOT NULL, `index` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            db.execSQL("INSERT INTO FastSendCmd (name, encoding, cmd, `index`) VALUES ('kept', 'hex', 'AA', 0)")
            // Stamps the schema as version 1, which forces Room to run the migrations when it
            // opens the file.
            db.version = 1
        }
        // The hand-written row is still readable after the upgrade.
        assertEquals("kept", UsbDataSourceManager.getFastSendDataSource(context).selectOne("hex", "AA")!!.name)
        val products = UsbDataSourceManager.getCustomProductDataSource(context)
        // The version-1 schema has no product table, so a working add shows the migration created
        // it.
        products.add(CustomProduct(1, 2, "CDC", "com.hoho.android.usbserial.driver.CdcAcmSerialDriver"))
        assertEquals(1, products.selectAll().await().size)
    }
}
