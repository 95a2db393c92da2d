/*
 * Wraps the DatabaseHelper singleton's query, insert and update calls so that subclasses get a
 * fallback value instead of an exception, and adds Cursor readers that look up columns by name.
 */
package com.selvinor.adeasy.inner.database

import android.content.ContentValues
import android.database.Cursor
import com.selvinor.adeasy.base.utils.ADEasyLogUtil

/**
 * Base of the table DAOs over DatabaseHelper; a failing statement is logged and reported as no
 * result (null cursor, -1 row id, 0 rows changed).
 */
abstract class BaseDao {

    protected fun rawQuery(sql: String): Cursor? {
        return try {
            DatabaseHelper.getInstance().query(sql, null)
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            // Callers have to check for null before reading rows.
            null
        }
    }

    /**
     * Returns the new row id from insertRow, or -1 when the call throws.
     */
    protected fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long {
        return try {
            DatabaseHelper.getInstance().insertRow(table, nullColumnHack, values)
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            -1
        }
    }

    protected fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String>): Int {
        return try {
            DatabaseHelper.getInstance().updateRows(table, values, whereClause, arrayOf(*whereArgs))
        } catch (e: Exception) {
            ADEasyLogUtil.exception(e)
            0
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the result,
     * and nothing here catches it.
     */
    protected fun Cursor.getInt(column: String): Int = getInt(getColumnIndexOrThrow(column))

    protected fun Cursor.getString(column: String): String? = getString(getColumnIndexOrThrow(column))
}
