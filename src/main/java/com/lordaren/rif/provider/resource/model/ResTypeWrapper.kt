/*
 * Pairs a resource type with the folder name its files are stored under.
 */
package com.lordaren.rif.provider.resource.model

data class ResTypeWrapper(
    val type: Int,
    val folderName: String
)
