// Stand-in for LitePal's Kotlin extensions (reified forms of LitePal/FluentQuery calls, Collection.saveAll).
package org.litepal.extension

import org.litepal.FluentQuery
import org.litepal.LitePal
import org.litepal.Store
import org.litepal.crud.LitePalSupport

inline fun <reified T> LitePal.findAll(vararg ids: Long): MutableList<T> = findAll(T::class.java, *ids)

inline fun <reified T> LitePal.deleteAll(vararg conditions: String?): Int = deleteAll(T::class.java, *conditions)

inline fun <reified T> FluentQuery.find(): List<T> = find(T::class.java)

/** Saves every bean in one transaction; false (and nothing kept) when one fails. */
fun <T : LitePalSupport> Collection<T>.saveAll(): Boolean {
    val db = Store.db()
    db.beginTransaction()
    return try {
        forEach { Store.save(it) }
        db.setTransactionSuccessful()
        true
    } catch (e: Exception) {
        false
    } finally {
        db.endTransaction()
    }
}
