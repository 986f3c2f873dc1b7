// Stand-in for the ad SDK's loaded splash ad asset.
package com.norratra.ad.common.loader.asset

class SplashAsset
