/*
 * Data source for the waterfall loop that returns the view model's observable recommendFolders
 * list itself, so changes to that list can drive the rendered items.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder
import com.tencent.kuikly.core.reactive.collection.ObservableList

/** WaterfallList 数据源 = recommendFolders */
internal class RecommendFoldersSource(private val page: ListeningListPage) :
    (() -> ObservableList<RecommendFolder>) {
    override fun invoke(): ObservableList<RecommendFolder> = page.viewModel.recommendFolders
}
