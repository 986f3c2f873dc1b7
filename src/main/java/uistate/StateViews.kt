package uistate

import android.view.View

/** The page states under the names the account pages give them. */
typealias LoadingStateView = LoadingStateConfig

typealias ErrorStateView = stateview.ErrorStateView

typealias NetErrorStateView = stateview.NetworkErrorStateView

/** The empty state: a word that there is nothing, whose click retries. */
class EmptyStateView(listener: View.OnClickListener?) : stateview.TextStateView("暂无内容", listener)

/** A retry state whose text the page sets (setTipText). */
class ErrorTextStateView(listener: View.OnClickListener?) : stateview.TextStateView("", listener)
