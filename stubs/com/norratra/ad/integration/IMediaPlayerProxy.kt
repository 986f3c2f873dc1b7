// Stand-in for the ad SDK's media-player interface that its video ads play through; no ad video
// plays here, so it carries no calls.
package com.norratra.ad.integration

interface IMediaPlayerProxy
