package dalsanex.ixrovik.listen.usercenternew.data

import com.google.gson.annotations.SerializedName
import dalsanex.ixrovik.basedata.BaseModel

/** A page of the user's collected songs and how many there are in all. */
class MusicCollectInfo(
    val total: Int = 0,
    @SerializedName(value = "list", alternate = ["items"])
    val list: List<MusicCollectItemInfo>? = null
) : BaseModel()
