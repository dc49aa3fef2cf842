/*
 * A dialog controller that shows a searchable list of countries and reports the one the user taps.
 * create() stores the list in the arguments bundle, and initializeViews() sizes the dialog,
 * attaches CodesAdapter and loads that list into it. Each keystroke in the search field goes
 * through the adapter's Filter, which swaps the shown rows. A row tap posts countryPicked with its
 * PhoneFormat and closes the dialog. Row holders listen for emojiDidLoad so flag glyphs redraw
 * once emoji load, and onDestroy() removes the search watcher and detaches the adapter.
 */
package com.lanlarel.android.ui.controller.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.R
import com.lanlarel.android.telegram.emoji.Emoji
import com.lanlarel.android.ui.base.BaseController
import com.lanlarel.android.utils.NotificationCenter
import com.lanlarel.android.utils.NotificationCenter.NotificationCenterDelegate
import com.lanlarel.android.utils.PhoneFormat
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.createBundle
import com.lanlarel.android.utils.onClick
import com.lanlarel.android.utils.onClickWithLock
import kotlinx.android.extensions.LayoutContainer

class CountryPickerDialogController(args: Bundle) : BaseController(args) {
    override val contentResId = R.layout.dialog_country_picker
    val codesAdapter = CodesAdapter()
    private var watcher: TextWatcher? = null

    /**
     * Read from the bundle on every access with an unchecked cast, so the arguments must hold a
     * List<PhoneFormat> under COUNTRIES, as create() puts there.
     */
    private val countries get() = args.getSerializable(COUNTRIES) as List<PhoneFormat>

    override fun initializeViews() {
        containerView!!.findViewById<LinearLayout>(R.id.dialogContainer)
            .also {
                // Forces the dialog to the fixed share of the screen computed in the companion,
                // e.g. 1400 px tall on a 2000 px screen.
                it.layoutParams = it.layoutParams.apply {
                    height = maxHeight
                    width = maxWidth
                }
            }

        // Tapping the backdrop around the dialog closes it.
        containerView!!.findViewById<View>(R.id.dialogBackground).onClickWithLock { popThisController() }

        containerView!!.findViewById<RecyclerView>(R.id.rvCountries).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = codesAdapter
        }
        // Fills the list, and with no query yet every country is shown.
        codesAdapter.setData(countries)
    }

    override fun onCreateActions() {
        containerView!!.findViewById<EditText>(R.id.etSearchCode)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    codesAdapter.filter.filter(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            }.also {
                // Kept so onDestroy can remove this same listener instance.
                watcher = it
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        containerView!!.findViewById<EditText>(R.id.etSearchCode).removeTextChangedListener(watcher)
        // Detaching the adapter recycles the rows still on screen, so each one unsubscribes.
        containerView!!.findViewById<RecyclerView>(R.id.rvCountries).adapter = null
    }

    inner class CodesAdapter() : RecyclerView.Adapter<CountryVH>(), Filterable {
        private val data = mutableListOf<PhoneFormat>()
        /**
         * The rows on screen; getItemCount and onBindViewHolder both index into this list, not
         * into data.
         */
        var filteredData = listOf<PhoneFormat>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CountryVH(LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false))

        override fun getItemCount() = filteredData.size

        override fun onBindViewHolder(holder: CountryVH, position: Int) {
            holder.bind(filteredData[position])
        }

        /**
         * Pairs with the subscription made in bind so recycled rows stop receiving emoji
         * notifications.
         */
        override fun onViewRecycled(holder: CountryVH) {
            holder.recycle()
        }

        fun setData(list: List<PhoneFormat>) {
            data.clear()
            data.addAll(list)
            // Points at data itself, not a copy, so the full list is shown until a filter
            // publishes a new one.
            filteredData = data
            notifyDataSetChanged()
        }

        override fun getFilter(): Filter = object : Filter() {
            // Android's Filter runs this off the main thread and then hands the result to
            // publishResults on the main thread.
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val string = constraint.toString()
                // A blank query keeps the whole list. Otherwise a country stays if its name
                // contains the query ignoring case or its code contains it exactly, e.g. "ger"
                // keeps Germany and "49" keeps code 49.
                val results = if (string.isBlank()) {
                    data
                } else {
                    data.filter {
                        it.name.contains(string, ignoreCase = true) ||
                                it.code.contains(string)
                    }
                }
                return FilterResults().apply { values = results }
            }

            override fun publishResults(query: CharSequence?, filterResults: FilterResults) {
                // Unchecked cast of the list built in performFiltering.
                filteredData = filterResults.values as List<PhoneFormat>
                notifyDataSetChanged()
            }
        }
    }

    inner class CountryVH(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        NotificationCenterDelegate, LayoutContainer {

        /**
         * Set by bind; the click handler reads it, so a row must be bound before it can be tapped.
         */
        lateinit var phoneFormat: PhoneFormat

        /**
         * Every holder subscribes to emojiDidLoad as soon as it is created. recycle() removes
         * that subscription and bind() restores it.
         */
        init {
            NotificationCenter.add(this to NotificationCenter.emojiDidLoad)
            containerView.onClick {
                // Listeners receive the chosen PhoneFormat before the dialog closes.
                NotificationCenter.postNotificationName(NotificationCenter.countryPicked, phoneFormat)
                popThisController()
            }
        }

        override fun didReceivedNotification(id: Int, vararg args: Any?) {
            if (id == NotificationCenter.emojiDidLoad) {
                // Redraws the label so emoji spans that were pending are painted with the loaded
                // images.
                containerView.findViewById<TextView>(R.id.tvFlagAndName).invalidate()
            }
        }

        fun bind(phoneFormat: PhoneFormat) {
            this.phoneFormat = phoneFormat
            // Subscribes again because recycle() removed the subscription when the holder was last
            // recycled.
            NotificationCenter.add(this to NotificationCenter.emojiDidLoad)
            containerView.findViewById<TextView>(R.id.tvFlagAndName).let {
                it.text = Emoji.replaceEmoji(
                    phoneFormat.getFlagAndName(),
                    it.paint.fontMetricsInt,
                    it.textSize.toInt(),
                    false
                )
            }
            // Prefixes the dialing code with a plus, e.g. code "49" shows as "+49".
            containerView.findViewById<TextView>(R.id.tvCountryCode).text = String.format("+%s", phoneFormat.code)
        }

        fun recycle() {
            NotificationCenter.remove(this to NotificationCenter.emojiDidLoad)
        }
    }

    companion object {
        /**
         * Computed once, from the screen size when the companion is first used: 70% of the height
         * and 80% of the width.
         */
        private val maxHeight: Int = (Screen.height * 0.7f).toInt()
        private val maxWidth: Int = (Screen.width * 0.8f).toInt()
        private const val COUNTRIES = "CountryPickerDialogController.countries"
        /**
         * Builds the dialog with the country list in its arguments, where the countries getter
         * reads it back as a Serializable.
         */
        fun create(countries: List<PhoneFormat>) = CountryPickerDialogController(
            createBundle(COUNTRIES to countries)
        )
    }
}
