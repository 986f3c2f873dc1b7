package r1

/** The app's font helper under the package part of the code imports. */
typealias FontHelper = font.FontHelper
