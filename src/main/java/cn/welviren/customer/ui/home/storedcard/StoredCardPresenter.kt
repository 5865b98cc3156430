/*
 * Each method launches a coroutine in baseScope via launchWhenCreated, runs one stored-card or
 * locker request on CSApiFactory.mine through api, and passes the result to the view v. The result
 * goes to the view only if v implements the matching callback interface. Otherwise, or when the
 * request fails, v.onFailed gets the error and code. The presenter keeps no state beyond what
 * BasePresenter supplies.
 */
package cn.welviren.customer.ui.home.storedcard

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo

class StoredCardPresenter : BasePresenter<IBaseView>() {

    fun checkStoredCardUseDesc(memberValueCardId: String) {
        baseScope.launchWhenCreated {
            val rest = api { CSApiFactory.mine.checkStoredCardUseDesc(memberValueCardId) }
            // A successful response still goes to onFailed when the view does not implement
            // IStoredcardUseDesc.
            if (rest.isSuccess && v is IStoredcardUseDesc) {
                (v as IStoredcardUseDesc).onUseDesc(rest.result)
            } else {
                v.onFailed(rest.e, rest.code)
            }
        }
    }

    /**
     * When the caller omits storeId, it is read from CSLocalRepo.curStoreId() at each call.
     */
    fun storedCardDetail(productId: String, storeId: String = CSLocalRepo.curStoreId()) {
        baseScope.launchWhenCreated {
            val rest = api { CSApiFactory.mine.checkStoredCardDetail(productId, storeId) }
            if (rest.isSuccess && v is IStoredCardDetail) {
                (v as IStoredCardDetail).onSCDetail(rest.result)
            } else {
                v.onFailed(rest.e, rest.code)
            }
        }

    }

    fun checkStoredcardUseRecord(memberValueCardId: String) {
        baseScope.launchWhenCreated {
            val rest = api { CSApiFactory.mine.checkStoredcardUseRecord(memberValueCardId) }
            // A null list result becomes emptyList(), so the view always gets a non-null list on
            // success.
            if (rest.isSuccess && v is IStoredcardUseRecord) {
                (v as IStoredcardUseRecord).onUseRecord(rest.result ?: emptyList())
            } else {
                v.onFailed(rest.e, rest.code)
            }
        }

    }

    fun checkStoredcardRecordChange(memberValueCardId: String) {
        baseScope.launchWhenCreated {
            val rest = api { CSApiFactory.mine.checkStoredcardRecordChange(memberValueCardId) }
            if (rest.isSuccess && v is IStoredcardRecordChange) {
                (v as IStoredcardRecordChange).onRecordChange(rest.result ?: emptyList())
            } else {
                v.onFailed(rest.e, rest.code)
            }
        }
    }

    fun checkLockerReview(memberLockerId: String) {
        baseScope.launchWhenCreated {
            val rest = api { CSApiFactory.mine.checkLockerRevew(memberLockerId) }
            // The locker result uses the IStoredcardRecordChange interface, and a null result is
            // passed on as an empty string.
            if (rest.isSuccess && v is IStoredcardRecordChange) {
                (v as IStoredcardRecordChange).onLockerResult(rest.result ?: "")
            } else {
                v.onFailed(rest.e, rest.code)
            }
        }
    }
}
