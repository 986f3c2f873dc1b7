package com.lordaren.rif.client.api.web

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The live client's web pages: as a fragment for a host, or as a page of their own.
 */
interface IWeb {
    fun getWebFragment(context: Context, url: String): Fragment?

    fun startWebPage(context: Context, url: String, pageTag: String, bundle: Bundle?): Int
}
