/*
 * Shows a centred confirmation dialog for the user agreement, built with CustomDialog on the
 * widget module's strong-tip layout. The DialogBuilder supplies the title, both cancel flags, both
 * buttons and the confirm option. The body text always comes from the client's agreement
 * placeholder string with the agreement name filled in. The views are filled in the
 * OnViewCreatedListener callback. The constructor is private, so callers go through
 * showAgreementDialog, which creates a new helper on each call and drops the dialog it returns.
 */
package com.lordaren.rif.client.core.create.home.view

import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.widget.R
import com.lordaren.rif.widget.dialog.comon.CustomDialog
import com.lordaren.rif.widget.dialog.comon.DialogViewHolder
import com.lordaren.rif.widget.dialog.comon.OnViewCreatedListener
import com.lordaren.rif.widget.dialog.factory.DialogBuilder

/**
 * 用户协议 / 声明确认对话框的小工具类。
 *
 * 统一封装协议确认类对话框的标题、正文、确认/取消按钮等创建逻辑，
 * 业务侧只需准备好 [DialogBuilder] 即可复用 UI。
 */
class UserAgreementDialogHelper private constructor() {

    /**
     * 根据外部配置初始化并展示协议确认弹窗。
     *
     * @param activity 用于弹出 DialogFragment 的宿主 Activity。
     * @param paramsSeal 对话框的标题/文案/按钮等展示配置。
     * @param agreementLink 协议跳转地址（当前未使用）。
     * @param linkAction 协议链接点击回调（当前未使用）。
     */
    fun showDialog(
        activity: FragmentActivity,
        paramsSeal: DialogBuilder,
        agreementLink: String?,
        linkAction: ((View) -> Unit)? = null
    ): CustomDialog {
        // Layout and view ids come from the widget module's R, while the two strings below come
        // from the client module's R.
        val dialog = CustomDialog.Builder(activity.supportFragmentManager).run {
            setLayoutRes(R.layout.rif_widget_dialog_easy_custom_strong_tip_layout)
            setCancelableOutside(paramsSeal.cancelableOutside())
            setCancelable(paramsSeal.cancelable())
            setGravity(Gravity.CENTER)
            setOnViewCreatedListener(object : OnViewCreatedListener{
                override fun onSetViews(viewHolder: DialogViewHolder?) {
                    val agreementName = activity.resources.getString(com.lordaren.rif.client.R.string.rif_client_create_live_create_agreement_name)
                    val agreementPlaceHolder = activity.resources.getString(com.lordaren.rif.client.R.string.rif_client_create_live_create_agreement_cb_tx)
                    // The placeholder receives the name through its format slot, so a placeholder
                    // "Agree to %s" with the name "Terms" would give the body "Agree to Terms".
                    val format = String.format(agreementPlaceHolder, agreementName)
                    viewHolder?.getView(R.id.rif_widget_dialog_easy_custom_strong_tip_content_tv)?.run {
                        // The cast throws if the content view is not a TextView. A null holder or
                        // a missing view skips this block.
                        this as TextView
                        // 让正文中的链接可点击
                        this.movementMethod = LinkMovementMethod.getInstance()
                    }

                    // Every setter is a safe call, so a null holder leaves the dialog unfilled
                    // instead of crashing.
                    viewHolder?.setText(R.id.rif_widget_dialog_easy_custom_strong_tip_title_tv, paramsSeal.title())
                    viewHolder?.setText(R.id.rif_widget_dialog_easy_custom_strong_tip_content_tv, format)
                    // The cancel and confirm buttons are bound the same way, each with its own
                    // configuration from the DialogBuilder.
                    viewHolder?.bindButton(R.id.rif_widget_dialog_easy_custom_strong_tip_cancel_btn, paramsSeal.cancelButton(),true)
                    viewHolder?.bindButton(R.id.rif_widget_dialog_easy_custom_strong_tip_confirm_btn, paramsSeal.confirmButton(),true)
                    viewHolder?.bindOption(R.id.rif_widget_dialog_easy_custom_strong_tip_confirm_btn, paramsSeal.confirmOption())
                }
            })
        }.build()

        // The dialog is already showing when it is returned to the caller.
        dialog.show()
        return dialog
    }

    companion object {

        const val TAG = "UserAgreementDialogHelper"

        /**
         * 对外暴露的静态入口，便于在业务侧直接展示对话框而无需手动实例化 Helper。
         *
         * @param activity 用于弹出 DialogFragment 的宿主 Activity。
         * @param paramsSeal 对话框的标题/文案/按钮等展示配置。
         * @param agreementLink 协议跳转地址（当前未使用）。
         * @param linkAction 协议链接点击回调（当前未使用）。
         */
        fun showAgreementDialog(
            activity: FragmentActivity,
            paramsSeal: DialogBuilder,
            agreementLink: String?,
            linkAction: ((View) -> Unit)? = null
        ) {
            UserAgreementDialogHelper().showDialog(activity, paramsSeal, agreementLink, linkAction)
        }
    }
}
