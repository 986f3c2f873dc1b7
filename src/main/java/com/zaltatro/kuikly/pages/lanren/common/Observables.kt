package com.zaltatro.kuikly.pages.lanren.common

import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.ObservableListProperty
import com.tencent.kuikly.core.reactive.handler.ObservableProperty

/**
 * The pages' reactive state: a property whose changes re-run the attr blocks, vif branches and
 * vfor lists that read it (Kuikly's observable, under the names the pages use).
 */
fun <T> observable(init: T): ObservableProperty<T> = com.tencent.kuikly.core.reactive.handler.observable(init)

fun <T> observableState(init: T): ObservableProperty<T> = observable(init)

fun <T> observableProperty(init: T): ObservableProperty<T> = observable(init)

fun <T> reactiveProperty(init: T): ObservableProperty<T> = observable(init)

fun <T> reactiveState(init: T): ObservableProperty<T> = observable(init)

fun <T> observableListState(): ObservableListProperty<T> = com.tencent.kuikly.core.reactive.handler.observableList()

fun <T> observableStateList(): ObservableListProperty<T> = com.tencent.kuikly.core.reactive.handler.observableList()

/** A reactive list (the no-argument form of observableState). */
fun <T> observableState(): ObservableListProperty<T> = com.tencent.kuikly.core.reactive.handler.observableList()
