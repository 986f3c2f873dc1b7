/*
 * Gson type token for decoding the receive-tickets reply as basedata
 * DataResult<ReceiveTicketsPage>.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.payment.data.ReceiveTicketsPage

import com.google.gson.reflect.TypeToken

class ReceiveTicketsPageType : TypeToken<DataResult<ReceiveTicketsPage>>() {
}
