/*
 * Shows rocket features in a pager with a page indicator. Each bind attaches a fresh adapter whose
 * pages follow the RocketPage values in order, links the indicator to the pager, then moves to the
 * entry's page.
 */
package com.lanlarel.android.adapters.holder.billing

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.lanlarel.android.adapters.base.BaseViewHolder
import com.lanlarel.android.data.billing.BillingEntry
import com.lanlarel.android.data.billing.RocketPage
import com.lanlarel.android.utils.ViewsCreator
import kotlinx.android.synthetic.main.item_billing_rocket_header.*

class RocketHeaderHolder(view: View) : BaseViewHolder<BillingEntry.Header.Rocket>(view) {
    override fun bind(item: BillingEntry.Header.Rocket) {
        pager.apply {
            // Keeps up to three pages on each side of the current one alive.
            offscreenPageLimit = 3
            adapter = RocketAdapter(itemView.context)
        }

        rocketFeaturesIndicator.apply {
            setViewPager(this@RocketHeaderHolder.pager)
        }

        // This is set only after the adapter and indicator are attached, so the selection applies
        // to the new adapter.
        pager.currentItem = item.page
    }

    override fun flush() { }

    private class RocketAdapter(private val context: Context) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): LinearLayout {
            // The position is the enum ordinal, so position 1 is the second RocketPage value;
            // getCount keeps positions in range.
            val page = RocketPage.values()[position]
            val view = ViewsCreator.Rocket.createRocketPagerView(context, page)
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount() = RocketPage.values().size
    }
}
