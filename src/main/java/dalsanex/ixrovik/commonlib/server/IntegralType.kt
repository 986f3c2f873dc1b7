/*
 * Gson type token for decoding the integral reply as basedata DataResult<Integral>.
 */
package dalsanex.ixrovik.commonlib.server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.model.Integral

import com.google.gson.reflect.TypeToken

class IntegralType : TypeToken<DataResult<Integral>>()
