package com.lordaren.rif.widget.vap.restag

/**
 * A slot filled with text.
 */
interface TextResTag : ResTag<String>
