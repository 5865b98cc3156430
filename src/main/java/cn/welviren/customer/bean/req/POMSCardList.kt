/*
 * Card list query defaulting club and creating-store ids from CSLocalRepo, paging from page 1;
 * priceSort and cardType stay null unless set.
 */
package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

data class POMSCardList(
        var clubId: String = CSLocalRepo.clubId(),
        var createStoreId: String? = CSLocalRepo.curStoreId(),
        var pageSize: Int = 15,
        var pageNum: Int = 1,
        var priceSort: Int? = null,
        var cardType: Int? = null
)
