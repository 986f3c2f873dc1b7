package dalsanex.ixrovik.listen.account.model

import com.google.gson.annotations.SerializedName
import dalsanex.ixrovik.basedata.BaseModel

/** An announcer the user follows: who ([userId], [name], [cover]) and their latest dynamic. */
data class AnnouncerView(
    @SerializedName(value = "userId", alternate = ["id"])
    val userId: Long = 0L,
    @SerializedName(value = "name", alternate = ["nickName"])
    val name: String? = null,
    @SerializedName(value = "cover", alternate = ["avatar"])
    val cover: String? = null,
    val dynamic: Dynamic? = null
) : BaseModel() {
    /** The announcer's latest dynamic, by when it was posted (ms). */
    data class Dynamic(val timestamp: Long = 0L) : BaseModel()
}
