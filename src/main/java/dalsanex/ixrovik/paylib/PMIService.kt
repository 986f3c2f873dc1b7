package dalsanex.ixrovik.paylib

/**
 * Stand-in for the phone maker's pay service check (a billing service, not rebuilt): no such pay
 * service is installed, so no check passes.
 */
object PMIService {

    fun check(payType: String?): Boolean = false
}
