/*
 * Names the four storage types as string constants; getStoragePath switches on them. The
 * annotation is retained only in source, so @StorageType marks which String parameters should hold
 * one of these values but checks nothing at runtime.
 */
package com.lordaren.rif.service.storage

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 支持的文件存储类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class StorageType {
    companion object {
        /**
         * 前台应用App的专属储存空间。文件是存储在设备存储中的内部存储目录中（类似于沙盒），当应用程序卸载后，会自动清掉存储在此目录下的文件。
         */
        const val TYPE_INTERNAL = "TYPE_INTERNAL"

        /**
         * 前台应用App的专属储存空间。文件是存储在设备存储中的外部存储目录中（类似于沙盒），如果想彻底删除文件，用户需要打开设备的文件管理器手动删除。
         * 这个类型的文件保存需要动态申请文件权限。
         */
        const val TYPE_EXTERNAL = "TYPE_EXTERNAL"

        /**
         * 第三方应用App的专属储存空间。文件是存储在外部储存的SD卡目录下（/${storageDirectories}/），当应用程序卸载后，不会自动清掉。
         * 这个类型的文件保存需要提前动态申请文件权限。
         */
        const val TYPE_SDCARD = "TYPE_SDCARD"

        /**
         * 和第三方应用App的专属储存空间类似。但是文件是存储在SD卡的根目录下的（TYPE_SDCARD的父目录），即android标准目录，多媒体文件请存储在此目录。
         * 这个类型的文件保存需要提前动态申请文件权限。
         */
        const val TYPE_SDCARD_MEDIA = "TYPE_SDCARD_MEDIA"
    }
}
