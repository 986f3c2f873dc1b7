/*
 * Lists an anchor's PK view states as integer codes: 0 is idle, friend PK uses 1 to 4, random PK
 * uses 11 to 14, and punishment or end states use 21 to 23.
 */
package com.lordaren.rif.business.viewmodel.pk.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
annotation class AnchorPKViewStatus {
    /**
     * Both PK groups follow the same order (inviting, accepting, start, running), so each random
     * state is its friend state plus 10; for example, FRIEND_PK_START 3 pairs with RANDOM_PK_START
     * 13.
     */
    companion object {
        //空闲
        const val IDLE = 0

        //好友PK
        //发起好友PK
        const val FRIEND_PK_INVITING = 1

        //发起好友PK收到接受回复
        const val FRIEND_PK_ACCEPTING = 2

        //好友PK开场展示
        const val FRIEND_PK_START = 3

        //好友PK展示
        const val FRIEND_PK_RUNNING = 4

        //随机PK
        //发起随机PK
        const val RANDOM_PK_INVITING = 11

        //发起随机PK收到接受回复
        const val RANDOM_PK_ACCEPTING = 12

        //随机PK开场展示
        const val RANDOM_PK_START = 13

        //随机PK展示
        const val RANDOM_PK_RUNNING = 14

        //处罚
        //pk结束，处于惩罚中
        const val PK_PUNISHING = 21

        //结束（惩罚阶段）
        const val END_WITH_PUNISH = 22

        //结束（无惩罚阶段）
        const val END_WITHOUT_PUNISH = 23
    }
}
