/*
 * Stores ad events in tb_event_ad and reads them back. saveEvent writes a row stamped with the
 * current time, and loadPending selects rows whose state is 0. updateState changes one row's state
 * by id, so that row leaves later loadPending results. query maps each cursor row to an
 * EventRecord.
 */
package com.selvinor.adeasy.inner.event

import android.content.ContentValues
import com.selvinor.adeasy.inner.database.BaseDao
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object EventDao : BaseDao() {

    fun loadPending(): MutableList<EventRecord> {
        // A null result from query becomes an empty list, so callers can iterate without a null
        // check.
        return query("SELECT * FROM tb_event_ad WHERE `state`=0") ?: arrayListOf()
    }

    fun saveEvent(obj: EventRecord): Int {
        val values = ContentValues()
        values.put("adPlatform", obj.adPlatform)
        values.put("adType", obj.adType)
        values.put("event", obj.event)
        values.put("state", obj.state)
        // Locale.US keeps the timestamp digits in the same form whatever the device locale is.
        values.put("date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
        val id = insert("tb_event_ad", null, values)
        return id.toInt()
    }

    fun updateState(id: Int, state: Int): Int {
        val values = ContentValues()
        values.put("state", state)
        val where = "id=?"
        val whereArgs = arrayOf(id.toString())
        return update("tb_event_ad", values, where, whereArgs)
    }

    fun query(sql: String): MutableList<EventRecord>? {
        // Returns null, not an empty list, when rawQuery gives no cursor.
        val cursor = rawQuery(sql) ?: return null
        val resultList = arrayListOf<EventRecord>()
        // use closes the cursor after the loop, even when a read throws.
        cursor.use { c ->
            while (c.moveToNext()) {
                val info = EventRecord()
                info.id = c.getInt("id")
                info.adPlatform = c.getString("adPlatform") ?: ""
                info.adType = c.getString("adType") ?: ""
                info.event = c.getString("event") ?: ""
                info.state = c.getInt("state")
                info.date = c.getString("date") ?: ""
                resultList.add(info)
            }
        }
        return resultList
    }

}
