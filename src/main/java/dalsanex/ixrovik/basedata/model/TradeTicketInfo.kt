package dalsanex.ixrovik.basedata.model

/** The ticket-trade reply model, which the account files hold. */
typealias TradeTicketInfo = dalsanex.ixrovik.listen.account.model.TradeTicketInfo
