/*
 * Immutable pair of an OperationModel and its fromOuter flag.
 */
package com.lordaren.rif.business.viewmodel.bottomoperation.model

data class OperationEvent(val model: OperationModel,
                          val fromOuter: Boolean)
