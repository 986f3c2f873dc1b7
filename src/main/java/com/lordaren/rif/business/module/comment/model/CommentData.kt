/*
 * Carries the raw inputs for building a comment: an optional room message, an optional JCE
 * extension struct, an optional string, two untyped extras, and main, sub and custom type numbers.
 * The obtain overloads build instances either from explicit type numbers or from a room message.
 * In the room message case they copy its message type and subtype and leave customType at 0. id
 * combines the three numbers through CommentTypeExt, and isValid checks only that mainType is
 * nonzero.
 */
package com.lordaren.rif.business.module.comment.model

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.common.utils.JsonUtils
import proto_im_webapp.RoomMsg

class CommentData(
    val roomMsg: RoomMsg?,
    val extObj: JceStruct?,
    val msg: String? = null,
    val obj1: Any? = null,
    val obj2: Any? = null,
) {
    companion object {

        fun obtain(
            mainType: Int,
            subType: Int,
            customType: Int,
            extObj: JceStruct? = null
        ): CommentData {
            return CommentData(
                null,
                extObj
            ).apply {
                this.mainType = mainType
                this.subType = subType
                this.customType = customType
            }
        }

        fun obtain(roomMsg: RoomMsg, extObj: JceStruct?): CommentData {
            return CommentData(roomMsg, extObj).apply {
                this.mainType = roomMsg.iMsgType
                this.subType = roomMsg.iMsgSubType
            }
        }

        fun obtain(roomMsg: RoomMsg, msg: String, obj1: Any? = null, obj2: Any? = null): CommentData {
            return CommentData(roomMsg, null, msg, obj1, obj2).apply {
                this.mainType = roomMsg.iMsgType
                this.subType = roomMsg.iMsgSubType
            }
        }

        /**
         * Decodes the message's extension bytes stored under data into the reified JCE type Ext
         * and keeps the result as extObj.
         */
        inline fun <reified Ext : JceStruct> obtain(roomMsg: RoomMsg): CommentData {
            return CommentData(roomMsg, JsonUtils.parseFromBytes<Ext>(roomMsg.mapExtByte?.get("data")))
                .apply {
                    this.mainType = roomMsg.iMsgType
                    this.subType = roomMsg.iMsgSubType
                }
        }
    }

    val id
        get() = CommentTypeExt.typeToId(mainType, subType, customType)

    var mainType = 0

    var subType = 0

    var customType = 0

    /**
     * For example, obtain(0, 5, 1) yields an invalid instance despite its nonzero subtype and
     * custom type.
     */
    fun isValid(): Boolean {
        return mainType != 0
    }

    override fun toString(): String {
        return "CommentData(" +
                "mainType:$mainType," +
                "subType:$subType," +
                "customType:$customType," +
                "roomMsg:$roomMsg," +
                "extObj:$extObj," +
                "msg:$msg," +
                "obj1:$obj1," +
                "obj2:$obj2)"
    }
}
