/*
 * Gson TypeToken subclass whose fixed type argument, taken from its superclass signature, is
 * CrslEvent.
 */
package com.lanlarel.android.api.network

import com.google.gson.reflect.TypeToken
import com.lanlarel.android.api.events.CrslEvent

@Suppress("RemoveExplicitSuperQualifier")
class CrslEventToken: TypeToken<CrslEvent>() {
}
