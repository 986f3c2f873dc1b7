package dalsanex.ixrovik.listen.childrenradio.model

import dalsanex.ixrovik.basedata.BaseModel

/** A children's radio's programme: its sections by period (seconds), each with what it plays. */
class ChildrenRadioPlayerData(val list: List<ChildrenRadioSectionItem>? = null) : BaseModel()

class ChildrenRadioSectionItem(
    val periodStart: Long? = null,
    val periodEnd: Long? = null,
    val entityList: List<ChildrenRadioEntityItem>? = null
) : BaseModel()

/** A track of a section: [entityType] 1 a book's chapter, else a program's. */
class ChildrenRadioEntityItem(val entityType: Int = 0, val entityId: Long = 0L) : BaseModel()
