/*
 * Gson type token for decoding the exchange-scheme reply as paylib DataResult<ExchangeSchemeInfo>.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.commonlib.scheme.ExchangeSchemeInfo
import dalsanex.ixrovik.paylib.data.DataResult

import com.google.gson.reflect.TypeToken

class ExchangeSchemeTypeToken : TypeToken<DataResult<ExchangeSchemeInfo>>() {
}
