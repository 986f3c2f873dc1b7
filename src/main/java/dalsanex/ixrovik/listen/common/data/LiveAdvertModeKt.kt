package dalsanex.ixrovik.listen.common.data
