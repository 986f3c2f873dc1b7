package payment

/** The pay-type configuration request (see request.RequestTarget), under the name the purchase panel imports. */
typealias PayTypeRequest = request.RequestTarget

