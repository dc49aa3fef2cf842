/*
 * A RecyclerView that shows and hides an optional progress view and an optional empty view as its
 * data changes. setDataAdapter attaches a listener to the BaseAdapter. On each change the listener
 * hides the progress view and shows the empty view only when the item count is zero. Both views
 * are lateinit and may never be assigned, so every use checks isInitialized first.
 */
package com.lanlarel.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.adapters.base.BaseAdapter
import com.lanlarel.android.adapters.base.DataChangedListener
import com.lanlarel.android.adapters.base.ViewModel
import com.lanlarel.android.utils.animateGone
import com.lanlarel.android.utils.animateShow

class RecyclerListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    lateinit var emptyView: View
    lateinit var progressView: View

    /**
     * Use this instead of setAdapter, because the plain setAdapter does not attach
     * changedListener, so the progress and empty views would never update.
     */
    fun <M : ViewModel, A : BaseAdapter<M>> setDataAdapter(adapter: A) {
        super.setAdapter(adapter)
        adapter.changedListener = changedListener
    }

    /**
     * The listener is created with the view, so it already exists by the time setDataAdapter can
     * be called.
     */
    private val changedListener =
            object : DataChangedListener {
                // A count of 0 shows the empty view. Any other count hides it.
                override fun onChanged(count: Int) {
                    hideProgress()
                    showEmptyView(count == 0)
                }
            }

    fun showProgress() {
        if (::progressView.isInitialized) {
            progressView.animateShow()
        }
    }

    fun hideProgress() {
        if (::progressView.isInitialized) {
            progressView.animateGone()
        }
    }

    internal fun showEmptyView(show: Boolean) {
        if (::emptyView.isInitialized) {
            if (show) {
                emptyView.animateShow()

            } else {
                emptyView.animateGone()
            }
        }
    }
}
