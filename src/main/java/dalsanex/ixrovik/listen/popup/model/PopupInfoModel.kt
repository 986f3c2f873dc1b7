/*
 * Holds an optional list of CommonDialogInfo entries, null by default.
 */
package dalsanex.ixrovik.listen.popup.model

import dalsanex.ixrovik.listen.common.ui.dialog.model.CommonDialogInfo

data class PopupInfoModel(val popupInfo: List<CommonDialogInfo>? = null)
