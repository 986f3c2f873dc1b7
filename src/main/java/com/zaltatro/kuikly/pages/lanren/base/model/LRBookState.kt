package com.zaltatro.kuikly.pages.lanren.base.model

/** Whether a book is still being added to or has ended (the server's state 2). */
enum class LRBookState {
    SERIALIZING,
    FINISHED,
}
