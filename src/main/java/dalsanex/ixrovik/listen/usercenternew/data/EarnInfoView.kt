package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 我的页赚钱入口信息；页面只把它随 NewMiniPageInfo 传递
 */
class EarnInfoView : BaseModel()
