// Stand-in for the feed advert service's exposure report (ad service, not rebuilt): it sends
// nothing.
package dalsanex.ixrovik.listen.ad.feed

import dalsanex.ixrovik.commonlib.advert.feed.FeedAdInfo

object FeedAdReporter {
    fun report(feedAdInfo: FeedAdInfo) {}
}
