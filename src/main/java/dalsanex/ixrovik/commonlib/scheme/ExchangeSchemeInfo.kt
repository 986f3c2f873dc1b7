package dalsanex.ixrovik.commonlib.scheme

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * The scheme that the server gives in exchange for an original scheme.
 */
class ExchangeSchemeInfo : BaseModel()
