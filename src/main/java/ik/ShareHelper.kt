package ik

/** The share helper under the package the short-video code imports. */
typealias ShareHelper = dalsanex.ixrovik.social.share.helper.ShareHelper
