package playevent

/**
 * A download record's state changed: its media [type] (5 music), its [flag] (10605 done) and its
 * [missionId]. The download manager posts it with each state it reports.
 */
class PlayEvent(val type: Int, val flag: Int, val missionId: String?)
