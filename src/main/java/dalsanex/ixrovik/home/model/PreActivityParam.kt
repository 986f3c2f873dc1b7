/*
 * Serializable holder for a nullable name and an integer hash code that defaults to zero.
 */
package dalsanex.ixrovik.home.model

import java.io.Serializable

data class PreActivityParam(
        var preActivityName : String?,
        var preActivityHashCode: Int = 0) : Serializable {
    companion object {
        private const val serialVersionUID = -1067501571717262345L
    }
}
