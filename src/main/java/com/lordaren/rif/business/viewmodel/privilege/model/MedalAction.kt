/*
 * Describes a medal's action: a type code, a description, a URL and the URL's start and end
 * values.
 */
package com.lordaren.rif.business.viewmodel.privilege.model

class MedalAction {
    var actionType = 0

    var actionDesc = ""

    var actionUrl = ""

    var urlStartAt: Long = 0

    var  urlEndAt:Long  = 0

    /**
     * Prints only the type and description; the URL and its start and end values are left out.
     */
    override fun toString(): String {
        var retS = "["
        retS += "actionType:$actionType,"
        retS += "actionDesc:$actionDesc]"
        return retS
    }
}
