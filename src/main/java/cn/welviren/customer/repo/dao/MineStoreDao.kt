/*
 * Room DAO for tb_mine_stores: inserts replace on key conflict, loadAllStore filters by club, and
 * deleteAll clears every row whatever its club.
 */
package cn.welviren.customer.repo.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.welviren.customer.repo.dao.entity.MineStores
import cn.welviren.customer.repo.local.CSLocalRepo

@Dao
interface MineStoreDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStore(store: MineStores)

    /**
     * The default clubId is read from CSLocalRepo on each call and matched against the userId
     * column.
     */
    @Query("select * from tb_mine_stores where userId = :clubId")
    suspend fun loadAllStore(clubId: String = CSLocalRepo.clubId()): MutableList<MineStores>


    @Query("delete from tb_mine_stores")
    suspend fun deleteAll()

}
