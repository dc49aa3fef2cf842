/*
 * Base for holders that find views through itemView as a synthetic-view container and run
 * coroutines on a main-thread scope of their own. The adapter fills the listener fields, then
 * calls flush and bind for each item. onViewRecycled cancels work started for the old item and
 * clears the view cache.
 */
package com.lanlarel.android.adapters.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.clearFindViewByIdCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

abstract class BaseViewHolder<T: ViewModel>(view: View) :
    RecyclerView.ViewHolder(view),
    LayoutContainer,
    CoroutineScope {

    var clickListener: IRecyclerViewClickListener? = null
    var longClickListener: IRecyclerViewLongClickListener? = null
    var viewClickListener: View.OnClickListener? = null
    override val containerView: View
        get() = itemView


    internal open fun onViewRecycled(){
        // cancelChildren stops the running jobs but leaves mainScope's own job alive, so the
        // holder can launch again after its next bind.
        coroutineContext.cancelChildren()
        clearFindViewByIdCache()
    }

    internal abstract fun bind(item: T)

    internal abstract fun flush()

    // The synthetic plugin's per-class view cache; StepperMessageHolder overrides both.
    open fun `_$_findCachedViewById`(id: Int): View? = containerView.findViewById(id)

    open fun `_$_clearFindViewByIdCache`() {}

    private val mainScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext


}
