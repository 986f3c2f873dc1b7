package com.lordaren.rif.widget.vap.restag

import android.graphics.Bitmap

/**
 * A slot filled with a picture.
 */
interface ImageResTag : ResTag<Bitmap>
