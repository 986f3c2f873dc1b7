/*
 * Builds one analytics event as a flat string-to-string map. The nullable-key constructor seeds
 * the map through initReportParam with cached device and app fields from the lazily built
 * companion map, then with per-event values such as uid, network and opertime. The map constructor
 * copies the given pairs without seeding. After that, the typed setters and appendParam add or
 * overwrite fields. The finished map leaves as a copy (dumpData), wrapped in DataReportItem, or
 * WUP-encoded and Base64'd by serialize, which deserialize reverses.
 */
package com.lordaren.rif.reporter.data

import android.os.Build
import android.util.Base64
import com.tencent.base.os.Device
import com.lordaren.rif.reporter.env.Environment2
import com.lordaren.rif.reporter.log.Logger
import com.lordaren.rif.reporter.protocol.JceCodec
import com.lordaren.rif.reporter.util.DeviceUtil
import proto_data_report.DataReportItem

class ReportData {
    /**
     * Every field is kept as text, and a later put to the same key replaces the earlier one, so
     * setters and appendParam can override seeded fields of the same name.
     */
    private val reportTable = HashMap<String, String>()

    /**
     * This flag is kept outside reportTable, so dumpData, toJCEStruct and serialize never carry
     * it.
     */
    private var mShouldReportNow: Boolean = false

    /**
     * A null key is only logged and construction still seeds the map, so the instance always gets
     * device and session fields.
     */
    constructor(key: String?) {
        if (key == null) {
            Logger.e(TAG, "key must not be null")
        }
        initReportParam(key ?: "")
    }

    /**
     * Skips initReportParam, so act_id and opertime exist only if the given map has them; without
     * them actId and operateTs throw.
     */
    constructor(map: Map<String, String>) {
        reportTable.putAll(map)
    }

    /**
     * Device info is put first so that the per-event entries written below win over any same-named
     * entry in sDeviceInfo; the environment values are read fresh on every call.
     */
    private fun initReportParam(key: String) {
        reportTable.putAll(sDeviceInfo)
        val env = Environment2.holder

        reportTable["uid"] = env.getInstance().getUid()
        reportTable["account_source"] = env.getInstance().getAccountType().toString()

        reportTable["userip"] = DeviceUtil.getIpAddress()
        reportTable["device_info"] = Device.getInfo()
        reportTable["mnc"] = DeviceUtil.getCarrierType()
        reportTable["mobile_type"] = DeviceUtil.getModel()
        reportTable["network_type"] = DeviceUtil.getNetworkType()
        reportTable["act_id"] = DeviceUtil.generateId()
        // Whole seconds by integer division, e.g. 12345678 ms becomes "12345".
        reportTable["opertime"] = (System.currentTimeMillis() / 1000).toString()
        reportTable["key"] = key
    }

    /**
     * Each setter below converts its argument with toString and overwrites one key, e.g.
     * setfBalance(100) stores "100" under fbalance.
     */
    fun setfBalance(fbalance: Long) {
        reportTable["fbalance"] = fbalance.toString()
    }
    fun setActTimes(actTimes: Long) {
        reportTable["act_times"] = actTimes.toString()
    }
    fun setAnchorId(anchor_id: Long) {
        reportTable["anchor_id"] = anchor_id.toString()
    }
    fun setChargeDiscount(charge_discount: Long) {
        reportTable["charge_discount"] = charge_discount.toString()
    }
    fun setChargeDiscountType(charge_discounttype: Long) {
        reportTable["charge_discounttype"] = charge_discounttype.toString()
    }
    fun setChargeFrom(charge_from: String) {
        reportTable["charge_from"] = charge_from
    }
    fun setChargeGetMoney(charge_getmoney: Long) {
        reportTable["charge_getmoney"] = charge_getmoney.toString()
    }
    fun setChargePayMoney(charge_paymoney: Long) {
        reportTable["charge_paymoney"] = charge_paymoney.toString()
    }
    fun setChargePlatform(charge_platform: Long) {
        reportTable["charge_platform"] = charge_platform.toString()
    }
    fun setDiscount(discount: Long) {
        reportTable["discount"] = discount.toString()
    }
    fun setFansLevel(fanslevel: Long) {
        reportTable["fanslevel"] = fanslevel.toString()
    }
    fun setFansNum(fans_num: String) {
        reportTable["fans_num"] = fans_num
    }
    fun setFromTag(fromTag: String) {
        reportTable["from_tag"] = fromTag
    }
    fun setGoodId(good_id: Long) {
        reportTable["good_id"] = good_id.toString()
    }
    fun setMoneyLevel(moneyLevel: Long) {
        reportTable["moneylevel"] = moneyLevel.toString()
    }
    fun setNum(num: Long) {
        reportTable["num"] = num.toString()
    }
    fun setOrderId(order_id: String) {
        reportTable["order_id"] = order_id
    }
    fun setPKAPay(pk_a_pay: Long) {
        reportTable["pk_a_pay"] = pk_a_pay.toString()
    }
    fun setPKARevenue(pk_a_revenue: Long) {
        reportTable["pk_a_revenue"] = pk_a_revenue.toString()
    }
    fun setPKAShowid(pk_a_showid: String) {
        reportTable["pk_a_showid"] = pk_a_showid
    }
    fun setPKAuid(pk_auid: String) {
        reportTable["pk_auid"] = pk_auid
    }
    fun setPKBPay(pk_b_pay: Long) {
        reportTable["pk_b_pay"] = pk_b_pay.toString()
    }
    fun setPKBRevenue(pk_b_revenue: Long) {
        reportTable["pk_b_revenue"] = pk_b_revenue.toString()
    }
    fun setPKBShowid(pk_b_showid: String) {
        reportTable["pk_b_showid"] = pk_b_showid
    }
    fun setPKBuid(pk_buid: String) {
        reportTable["pk_buid"] = pk_buid
    }
    fun setPKEnd(pk_end: Long) {
        reportTable["pk_end"] = pk_end.toString()
    }
    fun setPKId(pk_id: String) {
        reportTable["pk_id"] = pk_id
    }
    fun setPKMode(pk_mode: Long) {
        reportTable["pk_mode"] = pk_mode.toString()
    }
    fun setPKPay(pk_pay: Long) {
        reportTable["pk_pay"] = pk_pay.toString()
    }
    fun setPKReport(pk_report: Long) {
        reportTable[""] = pk_report.toString()
    }
    fun setPKRevenue(pk_revenue: Long) {
        reportTable["pk_revenue"] = pk_revenue.toString()
    }
    fun setPKStart(pk_start: Long) {
        reportTable["pk_start"] = pk_start.toString()
    }
    fun setPKStatus(pk_status: Long) {
        reportTable["pk_status"] = pk_status.toString()
    }
    fun setPKTCost(pk_t_cost: Long) {
        reportTable["pk_t_cost"] = pk_t_cost.toString()
    }
    fun setPKTError(pk_t_error: Long) {
        reportTable["pk_t_error"] = pk_t_error.toString()
    }
    fun setPKTMode(pk_t_mode: Long) {
        reportTable["pk_t_mode"] = pk_t_mode.toString()
    }
    fun setPKTResult(pk_t_result: Long) {
        reportTable["pk_t_result"] = pk_t_result.toString()
    }
    fun setPKTTime(pk_t_time: Long) {
        reportTable["pk_t_time"] = pk_t_time.toString()
    }
    fun setPKTType(pk_t_type: Long) {
        reportTable["pk_t_type"] = pk_t_type.toString()
    }
    fun setPKTUid(pk_t_uid: String) {
        reportTable["pk_t_uid"] = pk_t_uid
    }
    fun setPKType(pk_type: Long) {
        reportTable["pk_type"] = pk_type.toString()
    }
    fun setPayCurrency(pay_currency: Long) {
        reportTable["pay_currency"] = pay_currency.toString()
    }
    fun setPayType(pay_type: Long) {
        reportTable["pay_type"] = pay_type.toString()
    }
    fun setPrice(price: Long) {
        reportTable["price"] = price.toString()
    }
    fun setProduct(product: String) {
        reportTable["product"] = product
    }
    fun setPropotion(propotion: Long) {
        reportTable["propotion"] = propotion.toString()
    }
    fun setPropotionRatio(propotion_ratio: Long) {
        reportTable["propotion_ratio"] = propotion_ratio.toString()
    }
    fun setRoleType(roletype: Long) {
        reportTable["roletype"] = roletype.toString()
    }
    fun setRoomId(roomid: String) {
        reportTable["roomid"] = roomid
    }
    fun setRoomType(roomtype: Long) {
        reportTable["roomtype"] = roomtype.toString()
    }

    /**
     * Stored only on the instance; callers read it back through shouldReportNow.
     */
    fun setShouldReportNow(shouldReportNow: Boolean) {
        this.mShouldReportNow = shouldReportNow
    }

    fun setShowId(showid: String) {
        reportTable["showid"] = showid
    }
    fun setShowType(showtype: Long) {
        reportTable["showtype"] = showtype.toString()
    }
    fun setStreamSource(stream_source: Long) {
        reportTable["stream_source"] = stream_source.toString()
    }
    fun setSubPaytype(sub_paytype: String) {
        reportTable["sub_paytype"] = sub_paytype
    }
    fun setToUin(touin: Long) {
        reportTable["touin"] = touin.toString()
    }
    fun setToUinStatus(touin_status: Long) {
        reportTable["touin_status"] = touin_status.toString()
    }
    fun setUserLevel(userLevel: Long) {
        reportTable["userlevel"] = userLevel.toString()
    }

    /**
     * Rejects a null, empty or whitespace-only key or value by logging and returning with the map
     * unchanged, e.g. ("k", " ") is dropped; accepted pairs overwrite existing keys, seeded ones
     * included.
     */
    fun appendParam(key: String?, value: String?) {
        if (key == null || key.isBlank() || value == null || value.isBlank()) {
            Logger.e(TAG, "key or value must not be null")
            return
        }
        reportTable[key] = value

    }

    /**
     * Unlike the single-pair overload there is no blank check here; a null map is ignored and
     * every entry overwrites any same key.
     */
    fun appendParam(map: Map<String, String>?) {
        if (map != null) reportTable.putAll(map)
    }

    /**
     * Returns a new HashMap, so changes by the caller do not reach this report.
     */
    fun dumpData(): Map<String, String> = HashMap<String, String>( reportTable)
    /**
     * Hands reportTable itself to the DataReportItem constructor, with no copy made here.
     */
    fun toJCEStruct(): DataReportItem = DataReportItem(reportTable)

    /**
     * Clearing first drops custom fields and setter values, so a reused instance starts again from
     * device and session fields with a fresh opertime.
     */
    fun reset(key: String?) {
        reportTable.clear()
        initReportParam(key?:"")
    }

    /**
     * Decodes Base64 and then WUP into a new DataReportItem; this instance's map is not read or
     * changed.
     */
    fun deserialize(str: String): DataReportItem {
        val rawData = Base64.decode(str, Base64.DEFAULT)
        return JceCodec.decodeWup(DataReportItem::class.java, rawData) as DataReportItem
    }

    /**
     * Base64.DEFAULT wraps long output with line breaks, and deserialize accepts that form.
     */
    fun serialize(): String {
        val data = JceCodec.encodeWup(toJCEStruct())
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    /**
     * Throws NullPointerException when act_id is absent, e.g. after clear() or after the map
     * constructor without that key.
     */
    val actId: String
        get() = reportTable["act_id"]!!

    /**
     * Throws NullPointerException if opertime is missing and NumberFormatException if it is not
     * numeric; initReportParam writes it in seconds.
     */
    val operateTs: Long
        get() = reportTable["opertime"]!!.toLong()

    fun shouldReportNow(): Boolean = mShouldReportNow

    /**
     * Unlike reset, this leaves the map empty, so actId and operateTs throw until reset is called.
     */
    fun clear() {
        reportTable.clear()
    }

    companion object {
        private const val TAG = "ReportData"

        /**
         * Built once, on first access, and shared by every instance. It keeps the app and device
         * params that Environment2 returned at that moment, so later changes to them are not seen
         * here.
         */
        private val sDeviceInfo: HashMap<String, String> by lazy {
            hashMapOf<String, String>().also {
                it["os_version"] = Build.VERSION.SDK_INT.toString()
                val env = Environment2.holder
                with(env.getInstance().getAppReportParam()) {
                    it["app_version"] = appVersion
                    it["platform"] = platform.toString()
                    it["qua"] = qua
                    it["channelid"] = channelId
                }
                with(env.getInstance().getDeviceReportParam()){
                    it["imei"] = imei
                    it["udid"] = udid
                    it["oaid"] = oaid
                    it["vaid"] = vaid
                    it["aaid"] = aaid
                }
            }
        }
    }
}
