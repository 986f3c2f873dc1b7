package dalsanex.ixrovik.basedata.model

import dalsanex.ixrovik.basedata.BaseModel

/**
 * One listening-reward step: the points it gives once needPlayTime has been played, and its state.
 */
class Integral : BaseModel() {
    var id: Long = 0
    var subTaskId: Long = 0
    var point: Int = 0
    var needPlayTime: Long = 0
    var state: Int = 0
    var integralType: Int = 0
}
