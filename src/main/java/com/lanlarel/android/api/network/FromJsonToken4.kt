/*
 * Gson TypeToken subclass whose type argument is this class's own generic parameter T.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken

@Suppress("RemoveExplicitSuperQualifier")
class FromJsonToken4<T>: TypeToken<T>() {
}
