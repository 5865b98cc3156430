/*
 * Declares the Room database at version 1, with MineStores as its only table, and exposes its
 * store DAO.
 */
package cn.welviren.customer.repo.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import cn.welviren.customer.repo.dao.entity.MineStores

@Database(
    entities = [MineStores::class],
    version = 1,
    exportSchema = false
)
abstract class CSDataBase : RoomDatabase() {

    abstract fun storeDao(): MineStoreDao
}
