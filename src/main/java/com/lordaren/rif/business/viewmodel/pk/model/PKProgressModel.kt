/*
 * Carries the PK scores and optional rank lists for the left and right sides.
 */
package com.lordaren.rif.business.viewmodel.pk.model

import com.lordaren.rif.business.module.pk.model.PKRankItem
import java.util.ArrayList

class PKProgressModel() {
    var leftScore: Long = 0L
    var rightScore: Long = 0L

    var leftRankList: ArrayList<PKRankItem>? = null
    var rightRankList: ArrayList<PKRankItem>? = null

    /**
     * Empty means both scores are zero, whatever the rank lists hold; for example, scores 0 and 5
     * are not empty.
     */
    fun isEmpty(): Boolean {
        return leftScore == 0L && rightScore == 0L
    }
}
