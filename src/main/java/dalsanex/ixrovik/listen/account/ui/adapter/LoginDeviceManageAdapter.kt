/*
 * Keeps its own copy of the rows and picks each row's layout from the item's type constant;
 * binding then fills the views according to the item's subclass. createItems turns a server
 * response into the row list, which setDataList replaces in full.
 */
package dalsanex.ixrovik.listen.account.ui.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.account.model.LoginDeviceItem
import dalsanex.ixrovik.listen.account.model.LoginDeviceListResponse
import dalsanex.ixrovik.pro.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The device management list: section titles, devices (the remove button of a device other than
 * this one hands it to [onDeviceClick]) and the VIP offer (its button to [onPaymentClick] with the
 * order's trace id).
 */
class LoginDeviceManageAdapter(
    private val scene: Int,
    private val onDeviceClick: (LoginDeviceItem.Device) -> Unit,
    private val onPaymentClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setDataList copies into this list, so later changes to the caller's list don't reach the
     * adapter.
     */
    private val items = ArrayList<LoginDeviceItem>()

    fun setDataList(list: List<LoginDeviceItem>) {
        items.clear()
        items.addAll(list)
        // Redraws every row; no finer change events are sent.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type is the item's TYPE_ constant, which onCreateViewHolder maps back to a layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than device or VIP gets the title layout.
        val layout = when (viewType) {
            LoginDeviceItem.TYPE_DEVICE -> R.layout.account_item_login_device
            LoginDeviceItem.TYPE_VIP -> R.layout.account_item_login_device_vip
            else -> R.layout.account_item_login_device_title
        }
        // A bare holder, so views are looked up by id on every bind.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is LoginDeviceItem.Title -> view.findViewById<TextView>(R.id.tv_title).text = item.title
            is LoginDeviceItem.Vip -> view.findViewById<View>(R.id.tv_open_vip).setOnClickListener { onPaymentClick(item.orderTraceId) }
            is LoginDeviceItem.Device -> {
                val login = item.loginItem
                view.findViewById<TextView>(R.id.tv_device_name).text = login.deviceName
                // loginTime is read as epoch milliseconds and shown in a fixed pattern, in the
                // device's time zone.
                view.findViewById<TextView>(R.id.tv_login_time).text =
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(login.loginTime))
                view.findViewById<TextView>(R.id.tv_delete).apply {
                    // Non-removable rows hide the button, but the click listener is set either
                    // way.
                    visibility = if (item.removable) View.VISIBLE else View.GONE
                    gravity = Gravity.CENTER
                    setOnClickListener { onDeviceClick(item) }
                }
                // The current marker follows the login's own flag, separately from removable.
                view.findViewById<View>(R.id.tv_current).visibility = if (login.current) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        /**
         * The rows of [response]: in VIP form (the device limit was reached) the VIP offer first;
         * then the devices signed in now (this one not removable) and, after a divider, those
         * that signed in before.
         */
        @JvmStatic
        fun createItems(response: LoginDeviceListResponse, isVip: Boolean): List<LoginDeviceItem> {
            val items = ArrayList<LoginDeviceItem>()
            // The VIP row is added only when the caller asks for it and the account is not already
            // a VIP. Its trace id is a fresh random UUID on every call, so each rebuild gives a
            // new id.
            if (isVip && !response.isVip) items.add(LoginDeviceItem.Vip(UUID.randomUUID().toString()))
            // A section title is added only when the section has rows.
            if (response.onlineDeviceInfos.isNotEmpty()) {
                items.add(LoginDeviceItem.Title("当前登录设备"))
                response.onlineDeviceInfos.forEach {
                    // Online rows carry the uuid and no record id, and only the current device is
                    // not removable. For example, two online devices with one current give a title
                    // and two rows, and only the other device is removable.
                    items.add(LoginDeviceItem.Device(LoginDeviceItem.LoginItem(it.uuid, null, it.deviceName, it.loginTime, it.current), !it.current))
                }
            }
            // A null history is treated as empty.
            val history = response.historyDeviceInfos.orEmpty()
            if (history.isNotEmpty()) {
                items.add(LoginDeviceItem.Title("历史登录设备"))
                history.forEach {
                    // History rows carry only the record id, are never current and are always
                    // removable.
                    items.add(LoginDeviceItem.Device(LoginDeviceItem.LoginItem(null, it.recordId, it.deviceName, it.loginTime, false), true))
                }
            }
            // With no VIP row, no online devices and no history, the list is empty.
            return items
        }
    }
}
