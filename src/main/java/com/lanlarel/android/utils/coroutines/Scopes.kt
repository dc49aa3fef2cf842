/*
 * Builds a coroutine context for background work in which a failed child does not cancel its
 * siblings.
 */
package com.lanlarel.android.utils.coroutines

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun DefaultScope() = SupervisorJob() + Dispatchers.Default
