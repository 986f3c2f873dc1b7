/*
 * Immutable pair of flags: whether the rank dialog is shown, and isSelfAnchor.
 */
package com.lordaren.rif.business.viewmodel.pk.model

class PKRankDialogVisibilityModel(val isShown: Boolean, val isSelfAnchor: Boolean) {
}
