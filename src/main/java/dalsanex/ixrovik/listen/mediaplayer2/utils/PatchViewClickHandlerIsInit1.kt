package dalsanex.ixrovik.listen.mediaplayer2.utils
