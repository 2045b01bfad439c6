/*
 * Lets the user name a new site and pin its address before saving it to a work group. Typing in
 * the name field runs a debounced place search through CreateSiteViewModel; its results fill the
 * list. Tapping a result, or picking a point on the map screen, sets the view model's current
 * place, and that place's observer writes the name and address back into the screen. The save
 * button stays dimmed and unclickable until both a name and an address exist. A successful save
 * opens the site detail screen and closes this one, while currentName and isManualInput are shared
 * by the text watcher, the observers and the click handlers.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.create

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.accurate.AddressItem
import com.calvelin.xcamera.base.dialogs.LoadingDialog
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.SelectLocationInMapActivity
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteDetailActivity
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog.InvalidCharFilter

class CreateLocationActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created on first use and scoped to this activity through ViewModelProvider, so it survives
     * configuration changes; the viewModel property at the end of the class returns it.
     */
    private val viewModelLazy by lazy {
         ViewModelProvider(this).get(CreateSiteViewModel::class.java)
    }
    private val adapter: CreateLocationAdapter = CreateLocationAdapter()

    /**
     * Last text seen by the name watcher or set from the current place; the watcher compares
     * against it to tell typing from text written by code.
     */
    private var currentName = ""
    /**
     * Set to true when the user types a name that differs from currentName, and to false when a
     * search result is tapped; saveLocation receives it as is, and map picks leave it unchanged.
     */
    var isManualInput = true
    /**
     * Carries only the pending debounced search; the no-argument constructor binds it to the
     * looper of the thread that builds the activity.
     */
    val handler = Handler()

    inner class NameTextWatcher :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Captures the query when it is posted, so a delayed search runs for the text typed at
        // that moment.
        inner class SearchRunnable(private val query:String) : Runnable {
            override fun run() {
                viewModel.searchPlaces(query)
            }
        }

        // Runs after every change, typed or set by code. Pending searches are cancelled first, so
        // only the last edit within 300 ms searches: typing "ab" quickly posts "a", cancels it at
        // "b", and searches "ab" once. Text equal to currentName cancels without rescheduling.
        override fun afterTextChanged(
            s: Editable?
        ) {
            s?.toString()?.let {
                // Passing null removes every callback and message on this handler.
                handler.removeCallbacksAndMessages(null)
                val searchRunnable = SearchRunnable(it)
                if (currentName != it) {
                    isManualInput = true
                    // Debounce the place search while the user is typing
                    handler.postDelayed(searchRunnable, 300)
                }
                // Updated even when no search is scheduled, so the next comparison uses the latest
                // text.
                currentName = it
                // Keeps the current place's name in step with the field; nothing happens while no
                // place has loaded yet.
                viewModel.currentPlace.value?.let { data ->
                    data.name = it
                }

                // The clear icon and the complete group only show while the field has text.
                findViewById<AppCompatImageView>(R.id.iv_create_location_input_clear).visibility =
                    if (it.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                findViewById<Group>(R.id.group_create_location_complete).visibility =
                    if (it.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                // Save needs a non-blank name and a non-blank address, so a name of only spaces
                // keeps it dimmed here.
                if (it.isBlank() || viewModel.currentPlace.value?.address.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.tv_create_location_save).setAlpha(0.3f)
                    findViewById<AppCompatTextView>(R.id.tv_create_location_save).isClickable = false
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_create_location_save).setAlpha(1f)
                    findViewById<AppCompatTextView>(R.id.tv_create_location_save).isClickable = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_location)

        // An explicit groupId extra wins over the manager's current group; the same value is later
        // passed to the detail screen.
        val groupId = intent.getStringExtra("groupId") ?: WorkGroupManager.getInstance().getGroupId()
        viewModel.groupId = groupId

        val dialog = LoadingDialog()
        val activity = this
        // The dialog stays up until the first current place arrives, when the currentPlace
        // observer dismisses it.
        dialog.show(activity)

        // Save starts dimmed, on a rounded background whose 6 dp corner radius is converted to
        // pixels.
        findViewById<AppCompatTextView>(R.id.tv_create_location_save).apply {
            background = RoundedBackgroundDrawable(
            cornerRadius = (UiUtils.dpToPx(6f)).toFloat(),
                fillColor = resources.getColor(R.color.primary_text_color)
            )
            alpha = 0.3f
        }
        // One listener serves all five views; onClick tells them apart by comparing against each
        // view.
        ViewUtils.setOnClickListeners(
            this,
            findViewById<AppCompatTextView>(R.id.tv_create_location_save),
            findViewById<AppCompatTextView>(R.id.tv_select_location),
            findViewById<AppCompatImageView>(R.id.iv_create_location_input_clear),
            findViewById<AppCompatImageView>(R.id.aivCreateBack),
            findViewById<AppCompatTextView>(R.id.tv_create_location_complete)
        )

        findViewById<RecyclerView>(R.id.rv_create_location).apply {
            layoutManager = LinearLayoutManager(this@CreateLocationActivity)
            adapter = this@CreateLocationActivity.adapter
        }.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting to drag the list hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    UiUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_create_location_name))
                }
            }
        })

        // isManualInput is cleared before the place is set, and the list and complete group are
        // hidden once a result is chosen.
        adapter.onClick {
            isManualInput = false
            viewModel.setCurrentPlace(it)
            UiUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_create_location_name))
            findViewById<RecyclerView>(R.id.rv_create_location).visibility = View.INVISIBLE
            findViewById<androidx.constraintlayout.widget.Group>(R.id.group_create_location_complete).visibility = View.GONE
        }
        findViewById<AppCompatEditText>(R.id.et_create_location_name).addTextChangedListener(
            NameTextWatcher()
        )

        // Replaces any filters set in the layout. Only InvalidCharFilter and a 32-character cap
        // apply.
        findViewById<AppCompatEditText>(R.id.et_create_location_name).filters = arrayOf<InputFilter>(InvalidCharFilter(), InputFilter.LengthFilter(32))
        findViewById<AppCompatEditText>(R.id.et_create_location_name)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    view: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // The keyboard's Done action acts as a tap on the complete button; any other
                    // action returns false and is left to default handling.
                    return if (actionId == EditorInfo.IME_ACTION_DONE) {
                        findViewById<AppCompatTextView>(R.id.tv_create_location_complete).performClick()
                        true
                    } else {
                        false
                    }
                }
            })
        // currentName is set before setText, so the watcher sees unchanged text and schedules no
        // search. The cursor is moved to the end of the name. Save here checks isNotEmpty on both
        // fields rather than isBlank.
        viewModel.currentPlace.observe(this, {
            currentName = it.name
            findViewById<AppCompatEditText>(R.id.et_create_location_name).setText(it.name)
            findViewById<AppCompatEditText>(R.id.et_create_location_name).setSelection(it.name.length)
            findViewById<AppCompatTextView>(R.id.tv_current_address).text = it.address
            // Only the first emission finds the dialog showing; later ones skip the dismiss.
            if (dialog.dialog?.isShowing == true) {
                dialog.dismiss()
            }
            if (it.name.isNotEmpty() && it.address.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_create_location_save).alpha = 1f
                findViewById<AppCompatTextView>(R.id.tv_create_location_save).isClickable = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_create_location_save).alpha = 0.3f
                findViewById<AppCompatTextView>(R.id.tv_create_location_save).isClickable = false
            }
        })

        // An empty result hides the list with INVISIBLE, keeping its space; the adapter data is
        // replaced and the whole list redrawn.
        viewModel.searchResults.observe(this, {
            if (it.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.rv_create_location).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rv_create_location).visibility = View.INVISIBLE
            }
            adapter.setData(it)
            adapter.notifyDataSetChanged()
        })
        // The detail screen opens and this one finishes only when errorResponse returns null and
        // the response carries info; otherwise the screen stays.
        viewModel.siteResult.observe(this, {
            val error = NetworkStatusUtil.errorResponse(this, it)
            if (error == null) {
                it.data.info?.let { info ->
                    SiteDetailActivity.launch(groupId, info)
                    finish()
                }
            }
        })
        // Every search error shows the same fixed toast.
        viewModel.searchError.observe(this, {
            ToastUtils.showToast("网络异常")
        })
        // The current place starts at the last known location; the loading dialog waits for it.
        viewModel.initLocation()
        // The keyboard is requested 200 ms after setup, posted on the name field.
        findViewById<AppCompatEditText>(R.id.et_create_location_name).postDelayed({
            UiUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.et_create_location_name))
        },200)
    }


    /**
     * Views are matched by comparison with findViewById results, so each of these ids must resolve
     * to its own view in the layout.
     */
    override fun onClick(v: View) {
        if (v == findViewById<AppCompatTextView>(R.id.tv_create_location_save)) {
            // Tells the view model whether the name was typed or taken from a search result.
            viewModel.saveLocation(isManualInput)
        } else if (v == findViewById<AppCompatTextView>(R.id.tv_select_location)) {
            UiUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_create_location_name))
            // The map picker starts at the current place; the place picked there becomes the
            // current place, whose observer fills the name and address.
            val pickIntent = Intent(this, SelectLocationInMapActivity::class.java)
            // The extra is null when no place has loaded yet.
            pickIntent.putExtra("customer_info", viewModel.currentPlace.value)
            // A result without data or without a place extra leaves the current place unchanged.
            ResultFragment.startForResult(this, pickIntent) { result ->
                result?.data?.getParcelableExtra<AddressItem>(SelectLocationInMapActivity.PLACE_ITEM)?.let {
                    viewModel.setCurrentPlace(it)
                }
            }
        } else if (v == findViewById<AppCompatImageView>(R.id.iv_create_location_input_clear)) {
            // Goes through the watcher, which hides the clear icon and the complete group and dims
            // save.
            findViewById<AppCompatEditText>(R.id.et_create_location_name).setText("")
        } else if (v == findViewById<AppCompatImageView>(R.id.aivCreateBack)) {
            finish()
        } else if (v == findViewById<AppCompatTextView>(R.id.tv_create_location_complete)) {
            findViewById<RecyclerView>(R.id.rv_create_location).visibility = View.INVISIBLE
            UiUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_create_location_name))
            findViewById<androidx.constraintlayout.widget.Group>(R.id.group_create_location_complete).visibility = View.GONE
            // Copies the field into the current place's name, as the watcher also does on each
            // change.
            viewModel.currentPlace.value?.let {
                it.name = findViewById<AppCompatEditText>(R.id.et_create_location_name).text.toString()
            }
        }
    }

    /**
     * Used by the inner watcher and runnable as well as the activity itself.
     */
    val viewModel: CreateSiteViewModel
        get() = viewModelLazy
}
