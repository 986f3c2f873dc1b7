/*
 * Gson type token used by getVipDrawerPage, which decodes its reply as DataResult<VipDrawerPage>.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.payment.data.VipDrawerPage

import com.google.gson.reflect.TypeToken

class VipDrawerPageType : TypeToken<DataResult<VipDrawerPage>>()
