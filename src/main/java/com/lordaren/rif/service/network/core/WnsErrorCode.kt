/*
 * Groups WNS error codes as constants in the companion of an annotation with SOURCE retention, so
 * the annotation is dropped at compile time but the constants stay usable.
 */
package com.lordaren.rif.service.network.core

@Retention(
    AnnotationRetention.SOURCE)
annotation class WnsErrorCode {

    companion object {
        const val UID_NOT_MATCHES_OPEN_ID = 0x795// openId 跟jce wns header中的uid不匹配

        /**
         * This hex value is -603 in decimal.
         */
        const val NEED_LOGIN = -0x25b // 需要登录

        /*
         * 时间过期(token过期)
         */
        const val TIME_EXPIRED = 0x79e// 1950

        const val ILLEGAL_OPEN_ID = 0x79f// openId 有问题

        const val ILLEGAL_TOKEN = 0x7a0 //1952
        const val ILLEGAL_CODE = 0x7a1//1953

        /**
         * Written in decimal, unlike its hex neighbours.
         */
        const val NO_TOKEN = 1908

        /**
         * PID与进程不存在
         */
        const val ILLEGAL_PID = 0x7a2 //1954

        const val NO_ROUTE = 0x837 //2103

    }
}
