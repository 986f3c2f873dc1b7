package reader

/** Opens the text [readId] a listen resource reads from (its book page in the reading app's part), from [source] (1 a book's detail). */
object ReadRouter {
    @JvmStatic
    fun openRead(readId: Long, source: Int, bookId: Long) {
        router.RouteNavigator.getInstance().build("/read/book/detail").withLong("id", readId)
            .withInt("source", source).withLong("listenId", bookId).navigation()
    }
}
