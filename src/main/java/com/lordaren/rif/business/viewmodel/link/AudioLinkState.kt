package com.lordaren.rif.business.viewmodel.link

/** The link panel's state, as the link module reports it for the audio room. */
@Retention(AnnotationRetention.SOURCE)
annotation class AudioLinkState
