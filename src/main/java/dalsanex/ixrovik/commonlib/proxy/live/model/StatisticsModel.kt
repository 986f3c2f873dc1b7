/*
 * Wraps a live statistics model with an SDK type code; TYPE_SDK is the only type constant defined
 * here.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class StatisticsModel(var sdkType : Int) : BaseModel(){
    companion object {
        const val TYPE_SDK: Int = 1
    }

    var data : StatisticsLiveModel? = null
}
