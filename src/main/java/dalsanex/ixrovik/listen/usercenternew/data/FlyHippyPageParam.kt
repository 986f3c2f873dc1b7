package dalsanex.ixrovik.listen.usercenternew.data

/**
 * How a Hippy flying page is laid out ([moduleType]: 2 stays in place instead of sliding down) and
 * which business it belongs to ([bizType]).
 */
class FlyHippyPageParam(val moduleType: Int, val bizType: Int = 2) {
    /** The page waits the server's interval after another kind of ad before it shows. */
    var delayShow: Boolean = false
}
