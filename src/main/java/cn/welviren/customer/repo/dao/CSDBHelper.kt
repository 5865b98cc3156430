/*
 * Holds one Room database and runs store queries on the IO dispatcher. Until setupInit runs, db is
 * null, so each call does nothing and allStores returns null.
 */
package cn.welviren.customer.repo.dao

import android.content.Context
import androidx.room.Room
import cn.welviren.customer.repo.dao.entity.MineStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CSDBHelper {

    private var db: CSDataBase? = null

    /**
     * Builds only once; later calls keep the first instance and ignore the new context.
     */
    fun setupInit(context: Context) {
        if (null == db) {
            db = Room
                .databaseBuilder(context, CSDataBase::class.java, "cs_gym_console_db")
                .build()
        }
    }

    suspend fun allStores(): MutableList<MineStores>? {
        var ret: MutableList<MineStores>? = null
        withContext(Dispatchers.IO) {
            ret = db?.storeDao()?.loadAllStore()
        }
        return ret
    }

    suspend fun clearStores() {
        withContext(Dispatchers.IO) {
            db?.storeDao()?.deleteAll()
        }
    }

    /**
     * Replaces the whole table by deleting every row, then inserting each given store; a null list
     * just clears the table.
     */
    suspend fun updateStores(b: ArrayList<MineStores>?) {
        withContext(Dispatchers.IO) {
            db?.storeDao()?.deleteAll()
            b?.forEach { db?.storeDao()?.insertStore(it) }
        }
    }

}
