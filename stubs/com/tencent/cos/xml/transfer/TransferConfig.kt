// Stand-in for the cloud object storage SDK's transfer settings (none are needed here).
package com.tencent.cos.xml.transfer

class TransferConfig private constructor() {
    class Builder {
        fun build(): TransferConfig = TransferConfig()
    }
}
