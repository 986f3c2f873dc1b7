package dalsanex.ixrovik.listen.account.model

import java.io.Serializable

/** One switch sent to the server: which switch ([switchType]) and its state ([opType], 0 on, 1 off). */
class EditUserNotifyConfig : Serializable {
    var switchType: Int = 0
    var opType: Int = 0
}
