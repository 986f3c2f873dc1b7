package assetcache

/** The downloaded-resource checks, under the name the dialog container imports. */
typealias AssetCache = sa.KuiklyResourceManager
