package dalsanex.ixrovik.commonlib.live.server

import dalsanex.ixrovik.commonlib.basedata.DataResult
import dalsanex.ixrovik.commonlib.live.model.AccessTokenInfo

import com.google.common.reflect.TypeToken

/**
 *
 * AccessToken 返回.
 */
class AccessTokenInfoResultType : TypeToken<DataResult<AccessTokenInfo>>()
