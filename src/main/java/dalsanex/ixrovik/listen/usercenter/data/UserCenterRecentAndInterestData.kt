/*
 * Holds interest entities and recent-listen sync records; setInterestData always gives interests a
 * fresh list, while syncRecentListens must be assigned before any read.
 */
package dalsanex.ixrovik.listen.usercenter.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo

class UserCenterRecentAndInterestData : BaseModel() {
    lateinit var interests: MutableList<CommonModuleEntityInfo>
    lateinit var syncRecentListens: MutableList<SyncRecentListen>

    fun setInterestData(interestList: List<CommonModuleEntityInfo>?) {
        // A null input still leaves an empty list, so interests is initialised after this call.
        this.interests = arrayListOf()
        interestList?.let {
            this.interests.addAll(it)
        }
    }
}
