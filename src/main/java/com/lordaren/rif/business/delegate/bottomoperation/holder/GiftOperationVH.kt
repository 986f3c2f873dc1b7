/*
 * Adds a shake animation to the normal bottom-bar icon. After the base binding draws the icon and
 * dot, a gift model in state 2 makes the icon start the shake animation. The model is then moved
 * to state 1, so a later rebind of the same model does not shake it again.
 */
package com.lordaren.rif.business.delegate.bottomoperation.holder

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.GiftOM
import com.lordaren.rif.service.log.Logger

/**
 * 功能介绍：<br/>
 * 礼物功能区功能点持有者<br/>
 *
 * 实现逻辑：<br/>
 * 礼物面板入口等待动画时，播放 rif_business_bottom_operation_gift_shake_anim 动画<br/>
 */

class GiftOperationVH(private val view: View) : NormalOperationVH(view) {
    private var animation: Animation? = null

    private fun playPackageUpdateAnimation(model: OperationModel) {
        Logger.i("GiftOperationVH", "playPackageUpdateAnim")
        // The animation is loaded on first use and the same instance is reused for every later
        // play.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(
                view.context,
                R.anim.rif_business_bottom_operation_gift_shake_anim
            )
        }
        ivIcon?.startAnimation(animation)
        if (model is GiftOM) {
            // Writing state 1 back into the model is what stops the next bind from replaying the
            // shake.
            model.state = 1
        }
    }

    override fun bind(model: OperationModel) {
        super.bind(model)
        when (model) {
            is GiftOM -> {
                when (model.state) {
                    2 -> {
                        playPackageUpdateAnimation(model)
                    }
                }
            }

            else -> {}
        }
    }
}
