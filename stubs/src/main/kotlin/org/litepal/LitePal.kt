// Stand-in for LitePal's entry point: an object so that org.litepal.extension can extend it; static for Java.
package org.litepal

import android.content.Context

object LitePal {
    /** Remembers the app; the database of assets/litepal.xml is opened on first use. */
    @JvmStatic fun initialize(context: Context) = Store.init(context)

    @JvmStatic fun where(vararg conditions: String?): FluentQuery = FluentQuery().where(*conditions)

    @JvmStatic fun order(column: String?): FluentQuery = FluentQuery().order(column)

    @JvmStatic fun <T> findAll(modelClass: Class<T>, vararg ids: Long): MutableList<T> = Store.findAll(modelClass, ids)

    @JvmStatic fun deleteAll(modelClass: Class<*>, vararg conditions: String?): Int = Store.deleteAll(modelClass, conditions)

    @JvmStatic fun beginTransaction() = Store.db().beginTransaction()

    @JvmStatic fun setTransactionSuccessful() = Store.db().setTransactionSuccessful()

    @JvmStatic fun endTransaction() = Store.db().endTransaction()
}
