/*
 * Serializable task record. All four fields are nullable and default to null, so TaskParam() with
 * no arguments is valid.
 */
package dalsanex.ixrovik.listen.earning.model

import java.io.Serializable

data class TaskParam(

    val taskId: Long? = null,

    val taskType: Int? = null,

    val taskName: String? = null,

    val taskStatus: Int? = null,

    ) : Serializable {

    companion object {
        private const val serialVersionUID = -102078675L
    }
}
