// Stand-in for the ad SDK's app-open task: its id and the verification string its reports carry.
package com.norratra.ad.tmead.core.madmodel

class TaskInfo(val taskId: String? = null, val verifyStr: String? = null)
