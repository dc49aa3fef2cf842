/*
 * Keeps a list of models for a RecyclerView and uses each model's type both to pick the holder and
 * to choose the layout to inflate. Every mutation edits the list, sends the matching RecyclerView
 * notification, then reports the new size to changedListener. Click listeners are handed to
 * holders when they are created and again on each bind.
 */
package com.lanlarel.android.adapters.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import kotlin.jvm.Volatile

abstract class BaseAdapter<M : ViewModel> :
    RecyclerView.Adapter<BaseViewHolder<ViewModel>>() {

    @Volatile
    private var items: MutableList<M> = mutableListOf()
    /**
     * Set only in onAttachedToRecyclerView; inflate reads it, so holders can only be created after
     * the adapter is attached.
     */
    protected lateinit var context: Context
    private var clickListener: IRecyclerViewClickListener? = null
    var viewClickListener: View.OnClickListener? = null
    private var longClickListener: IRecyclerViewLongClickListener? = null
    var changedListener: DataChangedListener? = null
    protected lateinit var rv: RecyclerView

    val data get() = items

    /**
     * The lambda gets the model looked up in data at click time, so it sees the item now at that
     * position, not the one bound earlier.
     */
    fun setClickListener(function: (M,Int) -> Unit) {
        clickListener = object: IRecyclerViewClickListener {
            override fun onItemClick(position: Int) {
                function(data[position],position)
            }

        }
    }

    override fun getItemViewType(position: Int): Int = items[position].getType()

    /**
     * HoldersFactory picks the holder from the view type and is given this adapter; all three
     * listeners are copied in at creation.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = (HoldersFactory.INSTANCE.holder(viewType, inflate(viewType, parent), this) as BaseViewHolder<ViewModel>).apply {
        this.clickListener = this@BaseAdapter.clickListener
        this.longClickListener = this@BaseAdapter.longClickListener
        this.viewClickListener = this@BaseAdapter.viewClickListener
    }

    /**
     * Click and long-click listeners are reassigned on each bind so ones set after a holder was
     * created still reach reused holders; viewClickListener is only copied at creation, and flush
     * always runs before bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<ViewModel>, position: Int) {
        holder.clickListener = this@BaseAdapter.clickListener
        holder.longClickListener = this@BaseAdapter.longClickListener
        holder.flush()
        holder.bind(get(position))
    }

    override fun onViewRecycled(holder: BaseViewHolder<ViewModel>) {
        holder.onViewRecycled()
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach the adapter; the whole
     * list is redrawn.
     */
    fun setNewData(list: List<M>) {
        items = list.toMutableList()
        notifyDataSetChanged()
        changedListener?.onChanged(items.size)
    }

    fun addToStart(list: List<M>) {
        items.addAll(0, list)
        notifyItemRangeInserted(0, list.size)
        changedListener?.onChanged(items.size)
    }

    operator fun plusAssign(model: M) {
        items.add(model)
        notifyItemInserted(items.lastIndex)
        changedListener?.onChanged(items.size)
    }

    operator fun plusAssign(list: List<M>) {
        val start = items.lastIndex
        items.addAll(list)
        // itemCount is read after addAll, so only adding exactly one model to an empty list forces
        // a full refresh; with 3 items and 2 added, start is 2 and positions 3 to 4 are announced
        // as inserted.
        if (itemCount == 1) notifyDataSetChanged() else notifyItemRangeInserted(
            start + 1,
            list.size
        )
        changedListener?.onChanged(items.size)
    }

    /**
     * Matches by equality and removes only the first match; an absent model changes nothing and
     * sends no notification.
     */
    operator fun minusAssign(model: M) {
        val index = items.indexOfFirst { it == model}
        if(index >= 0){
            removeAt(index)
        }
    }


    operator fun get(position: Int) = items[position]

    fun addAll(list: List<M>) = plusAssign(list)

    protected fun removeAt(position: Int){
        items.removeAt(position)
        notifyItemRemoved(position)
        changedListener?.onChanged(items.size)
    }



    fun clear(){
        items.clear()
        notifyDataSetChanged()
        changedListener?.onChanged(items.size)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The layout animation is set before the super call; context and rv are captured here for
     * inflate and for subclasses.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.rv_anim)
        super.onAttachedToRecyclerView(recyclerView)
        this.context = recyclerView.context
        this.rv = recyclerView
    }

    // The view type is used directly as the layout resource id
    private fun inflate(viewType: Int, parent: ViewGroup?) = LayoutInflater
        .from(context)
        .inflate(viewType, parent, false)

}
