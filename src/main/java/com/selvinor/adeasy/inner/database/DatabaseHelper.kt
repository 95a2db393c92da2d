/*
 * Wraps one SQLite database named "adEasy" at version 1 that holds an ad-event table. initialize
 * must run before getInstance, because the instance is a lateinit field and reading it earlier
 * throws. Schema creation and upgrades are also forwarded to an optional static listener.
 */
package com.selvinor.adeasy.inner.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(
    context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Runs only when the database file is first created. The listener must be set before the first
     * database access, or it misses this call.
     */
    override fun onCreate(db: SQLiteDatabase) {
        createEventTable(db)
        listener?.onCreate(db)
    }

    private fun createEventTable(db: SQLiteDatabase) {
        run {
            val sb = StringBuilder()
            sb.append("CREATE TABLE tb_event_ad ( ")
            sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT")
            sb.append(",event varchar(16)")
            sb.append(",adPlatform varchar(16)")
            sb.append(",adType varchar(8) ")
            sb.append(",state INTEGER")
            sb.append(",date varchar(19)")
            sb.append(");")
            db.execSQL(sb.toString())
        }
    }

    /**
     * Upgrades are left entirely to the listener. With no listener set, a version bump changes
     * nothing in the schema.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        listener?.onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        private lateinit var mDataBaseHelper: DatabaseHelper
        var listener: DatabaseListener? = null

        @JvmStatic
        fun getInstance(): DatabaseHelper {
            return mDataBaseHelper
        }

        /**
         * Each call replaces the stored instance with a new helper. The database itself opens
         * lazily on the first getDatabase call.
         */
        fun initialize(context: Context): DatabaseHelper {
            mDataBaseHelper = DatabaseHelper(context, "adEasy", null, 1)
            return mDataBaseHelper
        }
    }

    fun getDatabase(): SQLiteDatabase {
        return writableDatabase
    }

    /**
     * These row methods use the static instance, not this, so they act on whichever helper
     * initialize set last. Returns the number of rows changed.
     */
    fun updateRows(
        table: String,
        values: ContentValues?,
        whereClause: String?,
        whereArgs: Array<String?>?
    ): Int {
        val db = mDataBaseHelper.getDatabase()
        return db.update(table, values, whereClause, whereArgs)
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    fun insertRow(table: String, nullColumnHack: String?, values: ContentValues?): Long {
        val db = mDataBaseHelper.getDatabase()
        return db.insert(table, nullColumnHack, values)
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    fun query(sql: String, selectionArgs: Array<String?>?): Cursor {
        val db = mDataBaseHelper.getDatabase()
        return db.rawQuery(sql, selectionArgs)
    }

}
