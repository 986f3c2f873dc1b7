/*
 * Data model carrying the URL used for real-name validation, built on BaseModel.
 */
package dalsanex.ixrovik.listen.huiyan

import dalsanex.ixrovik.basedata.BaseModel

data class RealNameValidateInfo(val realNameValidateUrl: String) : BaseModel()
