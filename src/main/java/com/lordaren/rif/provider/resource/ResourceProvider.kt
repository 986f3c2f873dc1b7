/*
 * Declares lookup of a resource by type and id, either synchronously or through a callback that
 * returns a Disposable, plus clearing a type and mapping types to folders.
 */
package com.lordaren.rif.provider.resource

import android.util.SparseArray
import com.lordaren.rif.provider.BaseProvider2
import com.lordaren.rif.provider.resource.model.ResTypeWrapper
import com.lordaren.rif.provider.resource.model.ResourceInfo
import io.reactivex.Completable
import io.reactivex.disposables.Disposable

/**
 * Description: 资源Provider，提供通过id拿到对应资源的接口 <br>
 */
interface ResourceProvider : BaseProvider2 {

    fun getResourceSync(type: Int, id: Long): ResourceInfo?
    fun getResourceAsync(type: Int, id: Long, listener: ResourceCallback): Disposable?
    fun clearResource(type: Int): Completable
    fun registerTypeMapper(type: Int, folderName: String)
    /**
     * ResourceModel uses each entry's folderName as the type's storage subfolder.
     */
    fun getTypeMapper(): SparseArray<ResTypeWrapper>
}
