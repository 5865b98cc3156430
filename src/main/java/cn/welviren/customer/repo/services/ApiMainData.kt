/*
 * Declares suspend Retrofit queries for exercise-data lists, each filtered by dateType and paged
 * by pageSize and pageNum. The memberId default is read from CSLocalRepo.userIdBusi() again on
 * every call.
 */
package cn.welviren.customer.repo.services

import cn.welviren.customer.base.ApiResponse
import cn.welviren.customer.bean.DataOyxBean
import cn.welviren.customer.repo.local.CSLocalRepo

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiMainData {

    /**
     * By default fetches the first page of up to 200 rows, where the other two queries ask for
     * 1000.
     */
    @GET("dataAnalysis/aerobicExerciseList")
    suspend fun dataOyx(
        @Query("dateType") dateType: Int = 1,
        @Query("pageSize") pageSize: Int = 200,
        @Query("pageNum") pageNum: Int = 1,
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<ArrayList<DataOyxBean>>

    @GET("dataAnalysis/swimmingCoachExerciseList")
    suspend fun dataSwimlsn(
        @Query("dateType") dateType: Int = 1,
        @Query("pageSize") pageSize: Int = 1000,
        @Query("pageNum") pageNum: Int = 1,
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<List<DataOyxBean>>

    @GET
    suspend fun dataCoachOrGroup(
        @Url url: String = "dataAnalysis/coachExerciseList",
        @Query("dateType") dateType: Int = 1,
        @Query("pageSize") pageSize: Int = 1000,
        @Query("pageNum") pageNum: Int = 1,
        @Query("memberId") memberId: String = CSLocalRepo.userIdBusi()
    ): ApiResponse<ArrayList<DataOyxBean>>

}
