package com.lordaren.rif.business.viewmodel.link

/** The PK panel's state, as the PK module reports it. */
@Retention(AnnotationRetention.SOURCE)
annotation class PKState
