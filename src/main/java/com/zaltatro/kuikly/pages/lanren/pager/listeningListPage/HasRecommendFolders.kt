/*
 * Condition that is true only while the view model's recommendFolders list has entries.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

/** 推荐听单非空 */
internal class HasRecommendFolders(private val page: ListeningListPage) : (() -> Any) {
    override fun invoke(): Boolean = page.viewModel.recommendFolders.isNotEmpty()
}
