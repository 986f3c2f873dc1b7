package pagecode

/** The downloaded page code, under the name the dialog container imports. */
typealias PageCodeManager = td.KuiklyCodeCache
