// Stand-in for the ad SDK's answer to an app-open task request: the tasks offered (none here).
package com.norratra.ad.tmead.core.madmodel

class GetUserPullActiveTaskRsp(val tasks: List<TaskInfo> = emptyList())
