package lib.core.abtest.manager

/** The A/B test modules under the package the home tab helper imports. */
typealias AbtestManager = dalsanex.ixrovik.abtestlib.util.AbtestManager
