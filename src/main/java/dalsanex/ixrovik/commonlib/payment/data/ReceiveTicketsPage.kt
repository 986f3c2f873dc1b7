package dalsanex.ixrovik.commonlib.payment.data

import dalsanex.ixrovik.commonlib.basedata.BaseModel
import dalsanex.ixrovik.paylib.data.UseTicketListInfo

/**
 * The tickets that an order may be paid with.
 */
class ReceiveTicketsPage(val tickets: List<UseTicketListInfo>? = null) : BaseModel()
