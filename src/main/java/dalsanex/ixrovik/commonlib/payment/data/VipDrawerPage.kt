package dalsanex.ixrovik.commonlib.payment.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * The VIP drawer page that the server sends for a scene.
 */
class VipDrawerPage : BaseModel()
