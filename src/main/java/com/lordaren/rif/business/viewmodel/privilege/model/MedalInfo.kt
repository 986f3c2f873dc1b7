/*
 * Holds a medal's display data: display and resource load type codes, size, local and remote
 * resource locations, description, grade and an optional action. The load type is matched against
 * ResourcePathType constants. toString reports the codes, text and action but leaves out the size
 * and paths.
 */
package com.lordaren.rif.business.viewmodel.privilege.model

/**
 * 牌子的展示信息
 */
class MedalInfo {
    var displayType = 0
    var resourceLoadType = 0

    var width = 0
    var height = 0

    var localPath = ""

    var remoteURL = ""

    var desc = ""
    var grade = ""
    var medalAction: MedalAction? = null

    val medalResourcePath: String
        get() {
            when (resourceLoadType) {
                ResourcePathType.LocalPath -> {
                    return ""
                }

                ResourcePathType.RemoteUrl -> {
                    return ""
                }

                ResourcePathType.Unknown -> {
                    return ""
                }
            }
            return ""
        }

    override fun toString(): String {
        var retS = "["
        retS += "displayType:$displayType,"
        retS += "resourceLoadType:$resourceLoadType,"
        retS += "desc:$desc,"
        retS += "grade:$grade,"
        // A nested action prints through MedalAction's toString, so only its type and description
        // appear; a missing action prints as null.
        retS += "medalAction:$medalAction]"
        return retS
    }

    companion object {
        const val DECORATION_VIEW_HEIGHT = 19f
        const val DECORATION_VIEW_MARGIN = 2.5f
        const val DECORATION_VIEW_MARGIN_BOTTOM = 13f
    }
}
