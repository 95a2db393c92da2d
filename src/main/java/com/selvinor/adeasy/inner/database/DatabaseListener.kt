package com.selvinor.adeasy.inner.database

import android.database.sqlite.SQLiteDatabase

/**
 * Extra work when DatabaseHelper creates or upgrades the database.
 */
interface DatabaseListener {

    fun onCreate(db: SQLiteDatabase)

    /**
     * db is nullable here, unlike in onCreate.
     */
    fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
}
