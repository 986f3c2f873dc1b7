package com.lordaren.rif.client.api.join

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lordaren.rif.framework.core.model.JoinArgs

/**
 * 加入秀场业务 UI入口
 */
interface IJoinShow {
    /**
     * 设置进房参数
     *
     * @param args
     * @return
     */
    fun setJoinArgs(args: JoinArgs): IJoinShow

    /**
     * 默认实现对应的各种Feature
     * 有默认实现对应的各种Feature，并且不能开关
     */
    @Deprecated("暂不支持")
    fun enableFeatures(features: Array<Int>): IJoinShow

    /**
     * 关闭默认的Feature实现
     *
     * @param features 对应的Feature
     */
    @Deprecated("暂不支持")
    fun disableFeatures(features: Array<Int>): IJoinShow

    /**
     * 启动观看直播，并将观看直播 Fragment 放入容器，返回错误码
     *
     * @param containerViewId  用于放置Fragment的容器View的资源 id
     * @param activity         承载Fragment的Activity
     */
    fun addFragment(activity: FragmentActivity, containerViewId: Int): Int

    /**
     * 启动观看直播，并启动全新的观看直播Activity
     *
     * @param context  上下文 context
     */
    fun startActivity(context: Context): Int

    /***
     * 加入直播间
     * @param context: android.content.Context
     * @return Int error code
     */
    fun execute(context: Context): Int
}
