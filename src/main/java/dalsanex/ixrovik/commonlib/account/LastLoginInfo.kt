/*
 * Mutable data model holding a user id, a platform code and four nullable strings, each defaulting
 * to zero or null.
 */
package dalsanex.ixrovik.commonlib.account

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class LastLoginInfo(
    var userId: Long = 0,
    var platform: Int = 0,
    var nickName: String? = null,
    var phone: String? = null,
    var cover: String? = null,
    var localAccount: String? = null,
) : BaseModel()
