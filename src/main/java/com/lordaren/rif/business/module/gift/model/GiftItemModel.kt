/*
 * Builds a gift's display and pricing fields from a GiftVO at construction, and
 * parsePackagePropsInfo attaches package data afterwards. Equality and hashing cover the same
 * fields plus the package count and expiry time. Two instances built from identical data therefore
 * compare equal, while uuid, animId and the package object's other fields are left out.
 */
package com.lordaren.rif.business.module.gift.model

import com.lordaren.rif.common.utils.JsonUtils
import proto_gift_webapp.GiftVO
import proto_props_package_webapp.PackagePropsInfoList
import java.util.Objects
import java.util.UUID

/**
 * 礼物的基本信息
 */
abstract class GiftItemModel(vo: GiftVO) {
    companion object {
        /**
         * Marks the custom-count entry in countOptions and matches the -1 that the init filter
         * keeps.
         */
        const val COUNT_OPTION_CUSTOM = -1
        val DEFAULT_COUNT_OPTIONS = arrayListOf(
            1, 10, 66, 100, 888, 1000, -1
        )
    }
    /**
     * Random per instance and left out of equals, so equal models still have different uuids.
     */
    val uuid by lazy {
        UUID.randomUUID().toString()
    }
    val id : Long = vo.uGiftId
    @GiftItemType
    var type: Int = vo.emGiftType
    var icon : String? = vo.strGiftIconUrl
    var name : String? = vo.strGiftName
    /**
     * 礼物价格
     */
    var price : Long = vo.lGiftPrice
    /**
     * 礼物的标，一般为服务器下发
     */
    var label : String? = vo.strGiftLabelUrl
    /**
     * 类型掩码，见supportCombo
     */
    var typeMask : Long = vo.lGiftTypeMask
    var animId : Long = vo.uGiftAnimationResourceId
    /**
     * 可选的送礼数量，-1为自定义
     */
    val countOptions : ArrayList<Int>

    /**
     * 背包数据
     */
    var packagePropsInfo : PackagePropsInfoList? = null

    /**
     * Keeps only -1 and positive suggested counts. It falls back to the defaults when the list is
     * null or when nothing survives the filter. For example, [0, 5, -1, -3] gives [5, -1], and [0,
     * -2] gives the default list.
     */
    init {
        val suggestCountOption = arrayListOf<Int>()
        val values = vo.vecSuggestedSendCnt
        if (values != null) {
            val filterValue = values.asSequence().filter {
                it == -1 || it > 0
            }
            if (filterValue.count() > 0) {
                suggestCountOption.addAll(filterValue)
            } else {
                suggestCountOption.addAll(DEFAULT_COUNT_OPTIONS)
            }
        } else {
            suggestCountOption.addAll(DEFAULT_COUNT_OPTIONS)
        }
        countOptions = suggestCountOption
    }

    /**
     * Returns -1 only when package data exists and its total is exactly 0. A null
     * packagePropsInfo, or any non-zero total, gives 1.
     */
    open fun checkUpdate(): Int {
        return if (packagePropsInfo?.uToalNum == 0L) {
            -1
        } else {
            1
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is GiftItemModel) {
            return other.id == id
                && other.type == type
                && other.icon == icon
                && other.name == name
                && other.price == price
                && other.label == label
                && other.typeMask == typeMask
                && other.countOptions == countOptions
                && other.packagePropsInfo?.uToalNum == packagePropsInfo?.uToalNum
                && other.packagePropsInfo?.strMinExpiredTime == packagePropsInfo?.strMinExpiredTime
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(id, type, icon, name, price, label, typeMask, countOptions,
            packagePropsInfo?.uToalNum, packagePropsInfo?.strMinExpiredTime)
    }

    override fun toString(): String {
        return buildString {
            append("GiftItemModel(")
            append("id=$id,")
            append("type=$type,")
            append("icon=$icon,")
            append("name=$name,")
            append("price=$price,")
            append("label=$label,")
            append("animId=$animId,")
            append("typeMask=$typeMask)")
        }
    }

    /**
     * Overwrites packagePropsInfo from the "GIFT_EXT_PROPS" entry and returns this for chaining.
     */
    fun parsePackagePropsInfo(vo : GiftVO) : GiftItemModel {
        val map = vo.mapExtByte
        packagePropsInfo = JsonUtils.parse(map?.get("GIFT_EXT_PROPS"), PackagePropsInfoList::class.java)
        return this
    }

    /**
     * 是否支持combo礼物。
     */
    fun supportCombo() : Boolean {
        // Tests the lowest bit only; for example, typeMask 3 supports combo and typeMask 2 does
        // not.
        return (typeMask and 0x1L) != 0L
    }
}
