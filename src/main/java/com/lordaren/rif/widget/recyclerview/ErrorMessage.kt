package com.lordaren.rif.widget.recyclerview

/**
 * A custom error view of [LoadStateView]: it is handed the message and the error it stands for.
 */
interface ErrorMessage {
    fun bind(message: LoadStateView.Message, throwable: Throwable)
}
