/*
 * Gson type token for the scene VIP drawer reply; it has the same type as VipDrawerPageType.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.payment.data.VipDrawerPage

import com.google.gson.reflect.TypeToken

class SceneVipDrawerPageType : TypeToken<DataResult<VipDrawerPage>>()
