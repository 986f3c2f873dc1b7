package dalsanex.ixrovik.basedata.model

import dalsanex.ixrovik.basedata.BaseModel

/**
 * One listening-reward step: the points it gives once needPlayTime has been played, and its state
 * (0 open, 1 reached and claimable, 2 claimed).
 */
class Integral : BaseModel() {
    var id: Long = 0
    var subTaskId: Long = 0
    var point: Int = 0
    var needPlayTime: Long = 0
    var state: Int = 0
    var integralType: Int = 0

    /** The play time at which the step was reached, once it was. */
    var completeTime: Long = 0

    /** A step of listening to books (type 1). */
    val isListenIntegral: Boolean get() = integralType == 1

    /** A step of playing music (type 2). */
    val isMusicIntegral: Boolean get() = integralType == 2

    /** A step that books and music count toward together (type 3). */
    val isMixIntegral: Boolean get() = integralType == 3
}
