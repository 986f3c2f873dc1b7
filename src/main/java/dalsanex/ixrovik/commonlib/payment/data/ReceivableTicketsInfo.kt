package dalsanex.ixrovik.commonlib.payment.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel
import dalsanex.ixrovik.paylib.data.UseTicketListInfo

/**
 * The tickets that the user may still receive for an entity.
 */
class ReceivableTicketsInfo(val tickets: List<UseTicketListInfo?>? = null) : BaseModel()
