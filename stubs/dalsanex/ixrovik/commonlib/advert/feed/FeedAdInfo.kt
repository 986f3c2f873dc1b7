// Stand-in for the feed advert service's advert of a list slot (ad service, not rebuilt): what the
// service would place in a feed; the stand-in service has none, so no list is handed one.
package dalsanex.ixrovik.commonlib.advert.feed

import dalsanex.ixrovik.basedata.ClientAdvert

class FeedAdInfo(val clientAdvert: ClientAdvert? = null)
