/*
 * Gson type token for decoding the receivable-tickets reply as basedata
 * DataResult<ReceivableTicketsInfo>.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.payment.data.ReceivableTicketsInfo

import com.google.gson.reflect.TypeToken

class ReceivableTicketsInfoType : TypeToken<DataResult<ReceivableTicketsInfo>>()
