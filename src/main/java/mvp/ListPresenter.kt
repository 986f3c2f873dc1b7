package mvp

/** The AI tab's name for a search tab's presenter. */
typealias ListPresenter = contract.LoadMorePresenter
