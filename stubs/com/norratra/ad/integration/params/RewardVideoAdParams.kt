// Stand-in for the ad SDK's reward-video show parameters (not served): the app only hands them on.
package com.norratra.ad.integration.params

class RewardVideoAdParams
