/*
 * Gson type token for decoding the trade-ticket reply as basedata DataResult<TradeTicketInfo>.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.model.TradeTicketInfo

import com.google.gson.reflect.TypeToken

class TradeTicketType : TypeToken<DataResult<TradeTicketInfo>>()
