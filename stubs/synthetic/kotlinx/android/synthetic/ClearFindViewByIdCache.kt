// Stands in for the kotlin-android-extensions plugin's generated clearFindViewByIdCache().
package kotlinx.android.synthetic

import com.lanlarel.android.adapters.base.BaseViewHolder
import kotlinx.android.extensions.LayoutContainer

// The stand-in accessors keep no cache; a holder that keeps its own (StepperMessageHolder) clears it.
fun LayoutContainer.clearFindViewByIdCache() {
    (this as? BaseViewHolder<*>)?.`_$_clearFindViewByIdCache`()
}
