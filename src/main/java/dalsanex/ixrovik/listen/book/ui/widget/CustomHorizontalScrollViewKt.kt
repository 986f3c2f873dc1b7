package dalsanex.ixrovik.listen.book.ui.widget
