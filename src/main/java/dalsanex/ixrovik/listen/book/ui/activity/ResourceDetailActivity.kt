package dalsanex.ixrovik.listen.book.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import dalsanex.ixrovik.listen.book.detail.activity.DetailActivity

/**
 * The detail page of a book or program, under the name its fragments and the player start it by
 * (the route `/listen/detail/resource_detail` opens it too); the page itself is [DetailActivity].
 */
@Route(path = "/listen/detail/resource_detail")
class ResourceDetailActivity : DetailActivity()
