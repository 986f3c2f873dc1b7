package bo

/** The purchased-list request under this package's name (see request.PurchaseListRequest). */
typealias PurchaseListRequest = request.PurchaseListRequest
