package com.lanlarel.android.utils.billing.exception

/**
 * Subclasses supply the error code, which is kept private here.
 */
abstract class BillingException(private val errorCode:Int) : RuntimeException() {
    /** The form the Java subclasses call. */
    constructor(errorCode: Int, @Suppress("UNUSED_PARAMETER") marker: Any?) : this(errorCode)

}
