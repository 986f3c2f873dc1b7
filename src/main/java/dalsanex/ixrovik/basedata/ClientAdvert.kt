package dalsanex.ixrovik.basedata

/** The app's advert model under the package part of the code imports. */
typealias ClientAdvert = dalsanex.ixrovik.commonlib.basedata.ClientAdvert
