/*
 * Runs a live customer search inside one work group. Typing or pressing search sends the keyword
 * to a SiteVisitedRepo, and its searchLiveData and errorLiveData drive the loading, empty and
 * network-error views. Results are converted to SiteVisited items and written into
 * siteVisitedList, which the adapter holds and reads directly, so every change is followed by
 * notifyDataSetChanged. A local hasQuery flag, set by the text watcher, makes the result observer
 * drop responses once the field has been emptied. Tapping a result opens the site detail screen,
 * and the title bar's right text opens the add-customer screen, both with the current groupId.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.all

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.ui.SearchBar
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.sites.model.ConsumerSearchData
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisited
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.AddCustomActivity
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteDetailActivity

/**
 * Search screen for the customers of one group. Each query goes to SiteVisitedRepo, and
 * the results are listed through SiteVisitedAdapter.
 */
class ConsumerSearchFragment: KeyboardAwareFragment() {
    private val TAG = "ConsumerSearchFragment"
    /**
     * The adapter holds this same list instance and getItems() returns it, so clearing or filling
     * it here changes what the RecyclerView shows after the next notify.
     */
    private val siteVisitedList = arrayListOf<SiteVisited>()
    private val adapter = SiteVisitedAdapter(siteVisitedList)
    /**
     * Created in onViewCreated for the resolved groupId and null before that, so the safe calls on
     * it do nothing earlier.
     */
    private var viewModel: SiteVisitedRepo? = null
    /**
     * Assigned in onViewCreated from the "groupId" argument, or from WorkGroupManager when that
     * argument is absent; the click handlers that read it only run after that assignment.
     */
    private lateinit var groupId: String

    init {
        // The second lambda argument is ignored; the adapter always passes Int.MIN_VALUE there.
        // Nothing is launched while the fragment has no activity.
        adapter.onItemClick = { siteVisited: SiteVisited, _ ->
            activity?. let {
                SiteDetailActivity.launch(groupId, siteVisited.info)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ViewUtils.inflate(context, container, R.layout.fragment_consumer_search)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TitleBar>(R.id.tbTop).setRightText("新增客户")
        requireView().findViewById<TitleBar>(R.id.tbTop).setBackClickListener { consumeBackPress() }
        // The role key comes from the application's current group role; groupId is read only when
        // the text is clicked, which is after it is assigned below.
        requireView().findViewById<TitleBar>(R.id.tbTop).setRightTextClickListener(ThrottledClickListener{ v: View? ->
            val role = GroupRoleUtils.getRoleKey(
                TodayApplication.getApplicationModel().groupRole)

            AddCustomActivity.launch(groupId, role, true)
        })

        val emptyPlaceholder = view.findViewById<ConstraintLayout>(R.id.emptyPlaceholder)
        val loading_view = view.findViewById<LinearLayout>(R.id.loading_view)
        val networkErrorView = view.findViewById<LinearLayout>(R.id.networkErrorView)
        val txtEmptyExplanation = view.findViewById<TextView>(R.id.txtEmptyExplanation)
        val btnRetry = view.findViewById<TextView>(R.id.btnRetry)
        // The loading indicator starts hidden and is shown only while a search request is
        // outstanding.
        loading_view.setVisibility(View.GONE)
        groupId = arguments?.getString("groupId") ?: WorkGroupManager.getInstance().groupId
        viewModel = SiteVisitedRepo(groupId)
        // Captured by the watcher and the observer, this is true while the search field holds
        // text, so a response arriving after the field was emptied is discarded instead of
        // refilling the cleared list.
        var hasQuery = false
        activity?.let {
            requireView().findViewById<RecyclerView>(R.id.rlConsumerList).also { recyclerView ->
                recyclerView.adapter = adapter
                val layoutManger = LinearLayoutManager(it);
                recyclerView.layoutManager = layoutManger
            }

            requireView().findViewById<SearchBar>(R.id.sbSearchKey).addTextWatcher(object :
                TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    editable?.run{
                        // Every non-empty edit sends a request; typing "ab" sends "a" and then
                        // "ab". Emptying the field clears the list locally without a request.
                        if (this.isNotEmpty()) {
                            hasQuery = true
                            loading_view.setVisibility(View.VISIBLE)
                            viewModel?.searchCustomer(this.toString())
                        } else {
                            hasQuery = false
                            loading_view.setVisibility(View.GONE)
                            adapter.getItems().clear()
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

            // The observers are bound to the fragment view's lifecycle.
            viewModel?.searchLiveData?.observe(viewLifecycleOwner) { resp ->
                if (!hasQuery) return@observe
                // Non-empty results hide the placeholder, error and explanation views. Zero
                // customers leave an empty list and show the explanation text.
                if (resp.data.customers.size != 0) {
                    emptyPlaceholder.visibility = View.GONE
                    networkErrorView.visibility = View.GONE
                    txtEmptyExplanation.visibility = View.GONE
                } else {
                    txtEmptyExplanation.text = "暂无结果"
                    txtEmptyExplanation.visibility = View.VISIBLE
                }
                Logger.logInfo(TAG, "notify data changed")
                loading_view.setVisibility(View.GONE)
                // The new items are built first and then swapped into the shared list, so the
                // adapter is notified once per response.
                val newData = arrayListOf<SiteVisited>()
                resp.data.customers.forEach {
                    val newItem = ConsumerSearchData.transformToSiteVisited(it)
                    newData.add(newItem)
                }
                adapter.getItems().clear()
                adapter.getItems().addAll(newData)
                adapter.notifyDataSetChanged()
            }
            // Any error hides the loading indicator and shows the error view with its retry
            // button; the list stays as it was.
            viewModel?.errorLiveData?.observe(viewLifecycleOwner) {
                loading_view.setVisibility(View.GONE)
                networkErrorView.visibility = View.VISIBLE
            }
            btnRetry.setOnClickListener {
                networkErrorView.visibility = View.GONE
                // Retry reads the keyword again from the SearchBar's inner edit text; with an
                // empty field it only hides the error view.
                val keyword = requireView().findViewById<SearchBar>(R.id.sbSearchKey).findViewById<AppCompatEditText>(R.id.editText)?.text?.toString()
                if (!keyword.isNullOrEmpty()) {
                    loading_view.setVisibility(View.VISIBLE)
                    viewModel?.searchCustomer(keyword)
                }
            }

            // Show the keyboard on the search field once it is laid out
            requireView().findViewById<SearchBar>(R.id.sbSearchKey).findViewById<AppCompatEditText>(R.id.editText)?.let { editText ->
                editText.post(ShowKeyboardTask(editText))
            }

            requireView().findViewById<SearchBar>(R.id.sbSearchKey).setOnSearchClick(object: SearchBar.OnSearchListener{
                // An explicit search sends the keyword without changing hasQuery. An empty or null
                // keyword clears the list without a request.
                override fun onSearch(keyword: String?) {
                    keyword?.let{
                        if (it.isNotEmpty()) {
                            loading_view.setVisibility(View.VISIBLE)
                            viewModel?.searchCustomer(it)
                        } else {
                            adapter.getItems().clear()
                            adapter.notifyDataSetChanged()
                        }
                    }?: kotlin.run {
                        adapter.getItems().clear()
                        adapter.notifyDataSetChanged()
                    }

                }

            })
        }
    }

    /**
     * Removes this fragment from the parent manager, then unregisters the back handler, and
     * returns true.
     */
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        unregisterBackPress()
        return true
    }

    override fun onPause() {
        super.onPause()
        // The keyboard opened for the search field is hidden whenever the screen pauses (when a
        // view holds the focus).
        activity?.currentFocus?.let { UiUtils.hideKeyboard(it) }
    }

    /**
     * Posted to the edit text from onViewCreated so that the keyboard is requested after the field
     * is laid out.
     */
    private class ShowKeyboardTask(private val text: AppCompatEditText): Runnable{
        override fun run() {
            UiUtils.showKeyboard(text)
        }
    }
}
