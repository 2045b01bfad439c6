/*
 * Turns press-and-hold touches on a voice button into input and recognition callbacks, and shows
 * picked strings in two lists: a horizontal strip fed by hotItems and a five-column grid fed by
 * moreItems. On ACTION_DOWN, handleVoiceTouch asks onInterceptStartInputListener whether to block
 * the press and, if it is not blocked, calls startInput, which sets inputStarted and runs
 * onStartInput. On UP or CANCEL, postDiscernResult schedules startDiscernAction 500 ms later when
 * the press lasted over 1000 ms, and stopDiscernAction otherwise; a short press also starts a 1000
 * ms debounce through lastTouchTime. Page state lives in the binding's listening flag, the
 * currentPage string sent with every trace event, and the morePageShown and largeListHidden flags,
 * which showMorePage and collapseMorePage set and dismissMorePage and hideLargeList consume. Both
 * item lists are ObservableArrayLists wired to their adapters through AdapterNotifyCallback, so
 * updateItems only has to change the lists.
 */
package com.calvelin.xcamera.ui.voice

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.ui.widget.AdapterNotifyCallback
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.ClickTextBinding
import com.calvelin.xcamera.binding.ClickTextBindingBase
import com.calvelin.xcamera.binding.VoiceInputBinding2
import com.calvelin.xcamera.services.ServiceRegistry
import xhey.com.common.multitype.MultiTypeAdapter
import xhey.com.common.multitype.binder.BaseBinder
import xhey.com.common.holder.BindingViewHolder
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

/**
 * All three constructors run the same setup, so a change to one has to be made in each. Every
 * public callback is optional: each call site goes through a null-safe call, so a callback left
 * unset just skips that step.
 */
class VoiceInputMethodView : FrameLayout {
    /**
     * Run from startInput at most once per press, after the pressed state has been flushed to the
     * views.
     */
    var onStartInput: Runnable? = null

    /**
     * Run on the UP or CANCEL of a press lasting 1000 ms or less, after the short result has been
     * posted and lastTouchTime has been set.
     */
    var onToShortInput: Runnable? = null
    /**
     * Run by startDiscernAction, which means 500 ms after the release of a press held for more
     * than 1000 ms.
     */
    var onStartDiscern: Runnable? = null
    /**
     * Asked on every accepted ACTION_DOWN. A result of true blocks startInput for that press. A
     * null listener also gives true through the elvis fallback, so without a listener a touch
     * never starts input.
     */
    var onInterceptStartInputListener: Callable<Boolean>? = null
    var action: VoiceActionListener? = null // 输入面板操作的回调
    var traceAction: TraceListener? = null // 用于数据上报的回调

    /**
     * Strings for the horizontal strip. Each change reaches its adapter through the list-changed
     * callback registered in the constructor.
     */
    private val hotItems = ObservableArrayList<String>()
    /**
     * Holds both String and ContactItem entries. The span lookup reads it by position to decide
     * how wide each grid cell is.
     */
    private val moreItems = ObservableArrayList<Any>()

    /**
     * Set from the intercept listener on each accepted DOWN and cleared by startInput. On release,
     * the press reports a result only if it was not intercepted or input had already started.
     */
    private var hasIntercept = false // 语音输入是否被拦截
    /**
     * True only between an accepted DOWN and the next UP or CANCEL. startInput returns early while
     * it is false, so input cannot begin outside a held press.
     */
    private var touchDown = false
    /**
     * Marks that the current gesture's DOWN was handled here. An UP with no handled DOWN reports
     * nothing, and every UP or CANCEL clears the flag.
     */
    private var touchPending = false
    /**
     * Set by startInput and cleared only by stopDiscernAction. While it is true, startInput will
     * not start again. While it is false, postDiscernResult does nothing.
     */
    private var inputStarted = false

    /**
     * Set by showMorePage; dismissMorePage reads it once and clears it.
     */
    private var morePageShown = false
    /**
     * Set by collapseMorePage; hideLargeList reads it once and clears it.
     */
    private var largeListHidden = false

    /**
     * Cache for wrapActivity. It is a weak reference so this view does not keep the activity
     * reachable.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    private val tag = "VoiceInputMethodView"

    /**
     * Either "generalpage" or "morePage". It is passed as the first argument of every trackEvent
     * call.
     */
    private var currentPage: String = "generalpage"

    val binding: VoiceInputBinding2

    /**
     * A value of -1 means no debounce is active. Every accepted DOWN resets it to -1.
     */
    private var lastTouchTime: Long = -1L // 上一次过短按压的按下时间

    /**
     * Inflates the layout attached to this view and sizes the grid to the dp_200 dimension. It
     * then wires the click, touch and list callbacks and starts hidden, with no hint, not
     * listening and not pressed.
     */
    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate<VoiceInputBinding2>(LayoutInflater.from(context), R.layout.view_input_voice_history_item, this, true)
        // This only changes layout params that already exist. If largeList has none at this point,
        // its height stays as the layout declares.
        setLargeMethodHeight(resources.getDimensionPixelSize(R.dimen.dp_200))
        binding.setOnEnterVoiceListener { view ->
            binding.setShowHint(true)
            traceAction?.trackEvent(currentPage, "voiceInput", null)
        }
        binding.setOnBackVoiceStateListener { view ->
            binding.setShowHint(false)
            traceAction?.trackEvent(currentPage, "returnKeyboard", null)
        }
        // Acts only while listening, so a second tap does not trace again or collapse again. The
        // trace is sent before currentPage changes, so the event carries the page being left.
        binding.setOnBackMethodListener { view ->
            if (binding.getListening() == true) {
                binding.setListening(false)
                traceAction?.trackEvent(currentPage, "backKeyboard", null)
                currentPage = "generalpage"
                collapseMorePage()
            }
        }
        // Acts only while not listening. The "more" event is traced with the old page name, and
        // only then does currentPage become "morePage".
        binding.setOnEnterMethodListener { view ->
            if (binding.getListening() == false) {
                binding.setListening(true)
                traceAction?.trackEvent(currentPage, "more", null)
                currentPage = "morePage"
                showMorePage()
            }
        }
        // The value handleVoiceTouch returns decides whether the touch event is consumed.
        binding.setOnStartVoiceListener { view, event -> handleVoiceTouch(event) }
        val smallList = binding.smallList
        smallList.setLayoutManager(object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        })
        val multiTypeAdapter = MultiTypeAdapter(hotItems)
        multiTypeAdapter.addBinder(object : BaseBinder<String, ClickTextBindingBase>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBindingBase> {
                val viewHolder = super.onCreateViewHolder(inflater, parent)
                // Each hot entry is dp_44 wide and fills the strip's height.
                viewHolder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                getResources().getDimensionPixelOffset(R.dimen.dp_44),
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                return viewHolder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(String::class.java, this)
            }

            override fun bindData(binding: ClickTextBindingBase, item: String) {
                super.bindData(binding, item)
                binding.setText(item)
                // A click traces chooseCharacter with the tapped string and then hands the string
                // to action.onCharacterChosen.
                binding.setOnItemListener { view ->
                    traceAction?.trackEvent(currentPage, "chooseCharacter", item)
                    notifyCharacterChosen(item)
                }
            }
        })
        hotItems.addOnListChangedCallback(AdapterNotifyCallback(multiTypeAdapter))
        smallList.setAdapter(multiTypeAdapter)

        val largeList = binding.largeList
        // Vertical grid with five spans per row.
        val layoutManager: GridLayoutManager = object : GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false) {
            override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
                super.layoutDecoratedWithMargins(child, left, top, right, bottom)
                println()
            }
        }
        // A ContactItem takes all 5 spans, so it always sits on a row of its own; a String takes
        // 1. For example, 7 strings plus one contact give a row of 5, a row of 2, and then the
        // contact on a third row, because 5 spans do not fit into the 3 that are left.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (moreItems.get(position) is ContactItem) {
                    5
                } else {
                    1
                }
            }
        })
        largeList.setLayoutManager(layoutManager)
        val adapter = MultiTypeAdapter(moreItems)
        adapter.addBinder(object : BaseBinder<String, ClickTextBindingBase>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBindingBase> {
                val viewHolder = super.onCreateViewHolder(inflater, parent)
                // Grid cells fill their span's width and are dp_68 tall.
                viewHolder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.dp_68)
                        )
                )
                return viewHolder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(String::class.java, this)
            }

            override fun bindData(binding: ClickTextBindingBase, item: String) {
                super.bindData(binding, item)
                binding.setText(item)
                binding.setOnItemListener { view ->
                    traceAction?.trackEvent(currentPage, "chooseCharacter", item)
                    notifyCharacterChosen(item)
                }
            }
        })
        // Binds ContactItem entries. Because the grid adapter has two binders, one per registered
        // class, it can hold mixed lists.
        adapter.addBinder(object : BaseBinder<ContactItem, ClickTextBinding>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method_contact
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBinding> {
                val holder: BindingViewHolder<ClickTextBinding> = super.onCreateViewHolder(inflater, parent)
                holder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.dp_68)
                        )
                )
                return holder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(ContactItem::class.java, this)
            }

            override fun bindData(binding: ClickTextBinding, item: ContactItem) {
                super.bindData(binding, item)
                binding.setText(item.getTitle())
                // A click passes the item's href to action.onContactClicked and sends no trace
                // event.
                binding.setOnItemListener { view ->
                    action?.onContactClicked(item.getHref())
                }
            }
        })
        moreItems.addOnListChangedCallback(AdapterNotifyCallback(adapter))
        largeList.setAdapter(adapter)

        // Starting state: recognition is not visible, there is no hint, the panel is not listening
        // and the button is not pressed.
        binding.setVisible(false)
        binding.setShowHint(false)
        binding.setListening(false)
        binding.setPressed(false)

        // Ensures the first press is never debounced.
        lastTouchTime = -1
    }

    /**
     * Constructor used when the view is inflated from XML with attributes. It runs the same setup
     * as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate<VoiceInputBinding2>(LayoutInflater.from(context), R.layout.view_input_voice_history_item, this, true)
        setLargeMethodHeight(resources.getDimensionPixelSize(R.dimen.dp_200))
        binding.setOnEnterVoiceListener { view ->
            binding.setShowHint(true)
            traceAction?.trackEvent(currentPage, "voiceInput", null)
        }
        binding.setOnBackVoiceStateListener { view ->
            binding.setShowHint(false)
            traceAction?.trackEvent(currentPage, "returnKeyboard", null)
        }
        binding.setOnBackMethodListener { view ->
            if (binding.getListening() == true) {
                binding.setListening(false)
                traceAction?.trackEvent(currentPage, "backKeyboard", null)
                currentPage = "generalpage"
                collapseMorePage()
            }
        }
        binding.setOnEnterMethodListener { view ->
            if (binding.getListening() == false) {
                binding.setListening(true)
                traceAction?.trackEvent(currentPage, "more", null)
                currentPage = "morePage"
                showMorePage()
            }
        }
        binding.setOnStartVoiceListener { view, event -> handleVoiceTouch(event) }
        val smallList = binding.smallList
        smallList.setLayoutManager(object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        })
        val multiTypeAdapter = MultiTypeAdapter(hotItems)
        multiTypeAdapter.addBinder(object : BaseBinder<String, ClickTextBindingBase>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBindingBase> {
                val viewHolder = super.onCreateViewHolder(inflater, parent)
                viewHolder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                getResources().getDimensionPixelOffset(R.dimen.dp_44),
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                return viewHolder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(String::class.java, this)
            }

            override fun bindData(binding: ClickTextBindingBase, item: String) {
                super.bindData(binding, item)
                binding.setText(item)
                binding.setOnItemListener { view ->
                    traceAction?.trackEvent(currentPage, "chooseCharacter", item)
                    notifyCharacterChosen(item)
                }
            }
        })
        hotItems.addOnListChangedCallback(AdapterNotifyCallback(multiTypeAdapter))
        smallList.setAdapter(multiTypeAdapter)

        val largeList = binding.largeList
        val layoutManager: GridLayoutManager = object : GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false) {
            override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
                super.layoutDecoratedWithMargins(child, left, top, right, bottom)
                println()
            }
        }
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (moreItems.get(position) is ContactItem) {
                    5
                } else {
                    1
                }
            }
        })
        largeList.setLayoutManager(layoutManager)
        val adapter = MultiTypeAdapter(moreItems)
        adapter.addBinder(object : BaseBinder<String, ClickTextBindingBase>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBindingBase> {
                val viewHolder = super.onCreateViewHolder(inflater, parent)
                viewHolder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.dp_68)
                        )
                )
                return viewHolder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(String::class.java, this)
            }

            override fun bindData(binding: ClickTextBindingBase, item: String) {
                super.bindData(binding, item)
                binding.setText(item)
                binding.setOnItemListener { view ->
                    traceAction?.trackEvent(currentPage, "chooseCharacter", item)
                    notifyCharacterChosen(item)
                }
            }
        })
        adapter.addBinder(object : BaseBinder<ContactItem, ClickTextBinding>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method_contact
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBinding> {
                val holder: BindingViewHolder<ClickTextBinding> = super.onCreateViewHolder(inflater, parent)
                holder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.dp_68)
                        )
                )
                return holder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(ContactItem::class.java, this)
            }

            override fun bindData(binding: ClickTextBinding, item: ContactItem) {
                super.bindData(binding, item)
                binding.setText(item.getTitle())
                binding.setOnItemListener { view ->
                    action?.onContactClicked(item.getHref())
                }
            }
        })
        moreItems.addOnListChangedCallback(AdapterNotifyCallback(adapter))
        largeList.setAdapter(adapter)

        binding.setVisible(false)
        binding.setShowHint(false)
        binding.setListening(false)
        binding.setPressed(false)

        lastTouchTime = -1
    }

    /**
     * Constructor that also takes a default style attribute. It runs the same setup as the other
     * two constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = DataBindingUtil.inflate<VoiceInputBinding2>(LayoutInflater.from(context), R.layout.view_input_voice_history_item, this, true)
        setLargeMethodHeight(resources.getDimensionPixelSize(R.dimen.dp_200))
        binding.setOnEnterVoiceListener { view ->
            binding.setShowHint(true)
            traceAction?.trackEvent(currentPage, "voiceInput", null)
        }
        binding.setOnBackVoiceStateListener { view ->
            binding.setShowHint(false)
            traceAction?.trackEvent(currentPage, "returnKeyboard", null)
        }
        binding.setOnBackMethodListener { view ->
            if (binding.getListening() == true) {
                binding.setListening(false)
                traceAction?.trackEvent(currentPage, "backKeyboard", null)
                currentPage = "generalpage"
                collapseMorePage()
            }
        }
        binding.setOnEnterMethodListener { view ->
            if (binding.getListening() == false) {
                binding.setListening(true)
                traceAction?.trackEvent(currentPage, "more", null)
                currentPage = "morePage"
                showMorePage()
            }
        }
        binding.setOnStartVoiceListener { view, event -> handleVoiceTouch(event) }
        val smallList = binding.smallList
        smallList.setLayoutManager(object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        })
        val multiTypeAdapter = MultiTypeAdapter(hotItems)
        multiTypeAdapter.addBinder(object : BaseBinder<String, ClickTextBindingBase>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBindingBase> {
                val viewHolder = super.onCreateViewHolder(inflater, parent)
                viewHolder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                getResources().getDimensionPixelOffset(R.dimen.dp_44),
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                return viewHolder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(String::class.java, this)
            }

            override fun bindData(binding: ClickTextBindingBase, item: String) {
                super.bindData(binding, item)
                binding.setText(item)
                binding.setOnItemListener { view ->
                    traceAction?.trackEvent(currentPage, "chooseCharacter", item)
                    notifyCharacterChosen(item)
                }
            }
        })
        hotItems.addOnListChangedCallback(AdapterNotifyCallback(multiTypeAdapter))
        smallList.setAdapter(multiTypeAdapter)

        val largeList = binding.largeList
        val layoutManager: GridLayoutManager = object : GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false) {
            override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
                super.layoutDecoratedWithMargins(child, left, top, right, bottom)
                println()
            }
        }
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (moreItems.get(position) is ContactItem) {
                    5
                } else {
                    1
                }
            }
        })
        largeList.setLayoutManager(layoutManager)
        val adapter = MultiTypeAdapter(moreItems)
        adapter.addBinder(object : BaseBinder<String, ClickTextBindingBase>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBindingBase> {
                val viewHolder = super.onCreateViewHolder(inflater, parent)
                viewHolder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.dp_68)
                        )
                )
                return viewHolder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(String::class.java, this)
            }

            override fun bindData(binding: ClickTextBindingBase, item: String) {
                super.bindData(binding, item)
                binding.setText(item)
                binding.setOnItemListener { view ->
                    traceAction?.trackEvent(currentPage, "chooseCharacter", item)
                    notifyCharacterChosen(item)
                }
            }
        })
        adapter.addBinder(object : BaseBinder<ContactItem, ClickTextBinding>() {
            override fun getLayoutId(): Int {
                return R.layout.item_history_input_method_contact
            }

            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ClickTextBinding> {
                val holder: BindingViewHolder<ClickTextBinding> = super.onCreateViewHolder(inflater, parent)
                holder.binding.getRoot().setLayoutParams(
                        RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.dp_68)
                        )
                )
                return holder
            }

            override fun registerTo(adapter: MultiTypeAdapter) {
                adapter.register(ContactItem::class.java, this)
            }

            override fun bindData(binding: ClickTextBinding, item: ContactItem) {
                super.bindData(binding, item)
                binding.setText(item.getTitle())
                binding.setOnItemListener { view ->
                    action?.onContactClicked(item.getHref())
                }
            }
        })
        moreItems.addOnListChangedCallback(AdapterNotifyCallback(adapter))
        largeList.setAdapter(adapter)

        binding.setVisible(false)
        binding.setShowHint(false)
        binding.setListening(false)
        binding.setPressed(false)

        lastTouchTime = -1
    }

    /**
     * Returns the root of the inflated layout, which is a child of this FrameLayout and not the
     * view itself.
     */
    fun getChildParent(): View {
        return binding.getRoot()
    }

    /**
     * Children added without layout params fill the width and wrap their content's height.
     */
    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Consumes the gesture (returns true) while disabled, while recognising ("正在识别..."), or while
     * debounced. Debounce example: a short press that went down at 5000 ms sets lastTouchTime to
     * 5000. A later press going down at 5800 gives 800 < 1000 and every event of it is swallowed.
     * A press at 6200 passes. With lastTouchTime at -1 the check never trips for normal uptime
     * timestamps.
     */
    private fun handleVoiceTouch(event: MotionEvent?): Boolean {
        // A null event is not consumed.
        if (event == null) {
            return false
        }
        if (!isEnabled) {
            return true
        }
        // While the recognising state is visible, every touch is consumed and ignored.
        if (binding != null && binding.getVisible() == true) {
            return true
        }
        // 屏蔽很频繁的快点事件
        if (event.getDownTime() - lastTouchTime < 1000) {
            return true
        }
        val eventAction: Int = event.getAction()
        if (eventAction == MotionEvent.ACTION_DOWN) {
            lastTouchTime = -1
            touchDown = true
            touchPending = true
            // An absent listener counts as an intercept, so startInput is not called.
            hasIntercept = onInterceptStartInputListener?.call() ?: true
            Log.d(tag, "onTouchVoiceStartEvent: hasIntercept:" + hasIntercept)
            if (!hasIntercept) {
                traceAction?.trackEvent(currentPage, "speechRecognition", null)
                // touchDown has just been set, so startInput here is blocked only if inputStarted
                // is still true from an earlier press.
                startInput()
            }
            // DOWN is always consumed, so this listener keeps receiving the later MOVE, UP and
            // CANCEL events of the same gesture.
            return true
        }
        if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
            touchDown = false
            // Reports a result only when this gesture's DOWN was handled and the press was not
            // intercepted, or input had started anyway.
            if (touchPending && (!hasIntercept || inputStarted)) {
                Log.d(tag, "onTouchVoiceStartEvent: " + event.getAction() + "  duration;" + (event.getEventTime() - event.getDownTime()))
                // For example, a press down at 2000 ms and up at 2900 ms lasts 900, which is at
                // most 1000: it posts a failure, sets lastTouchTime to 2000 and runs
                // onToShortInput. If the same press is released at 3200 instead, it lasts 1200 and
                // posts a success.
                if (event.getEventTime() - event.getDownTime() <= 1000) {
                    postDiscernResult(false)
                    lastTouchTime = event.getDownTime()
                    onToShortInput?.run()
                } else {
                    postDiscernResult(true)
                }
            }
            // Cleared on every UP or CANCEL, so a stray later UP cannot report twice.
            touchPending = false
        }
        // MOVE, UP and CANCEL events are not consumed.
        return false
    }

    /**
     * Mutates the existing params in place without calling setLayoutParams or requestLayout. The
     * new height therefore applies at the next layout pass that something else triggers.
     */
    fun setLargeMethodHeight(height: Int) {
        val listView = binding.largeList
        val layoutParams = listView.getLayoutParams()
        if (layoutParams != null) {
            if (layoutParams.height != height) {
                layoutParams.height = height
            }
        }
    }

    /**
     * Clearing and then adding fires the list-changed callbacks, which update both adapters. With
     * needHelp set, a help ContactItem is appended last, so it takes a full row below all the
     * strings.
     */
    fun updateItems(hotList: List<String>, moreList: List<String>, needHelp: Boolean) {
        hotItems.clear()
        moreItems.clear()
        hotItems.addAll(hotList)
        moreItems.addAll(moreList)
        if (needHelp) {
            moreItems.add(ContactItem("没有我要的符号，联系客服 ›", ""))
        }
    }

    private fun notifyCharacterChosen(s: String) {
        action?.onCharacterChosen(s)
    }

    /**
     * Does nothing when no FragmentActivity can be found through the context chain. Otherwise the
     * flag is set before onMoreShown runs, so the listener already sees the new state.
     */
    private fun showMorePage() {
        if (wrapActivity == null) {
            return
        }
        morePageShown = true
        action?.onMoreShown()
    }

    /**
     * Returns false when it consumed a pending more-page: it sets the grid's width to this view's
     * measured width and shows the grid. Returns true when nothing was pending and it hid the
     * whole panel instead. Before the first measure pass, the measured width is 0.
     */
    fun dismissMorePage(): Boolean {
        if (morePageShown) {
            currentPage = "morePage"
            morePageShown = false
            val listView = binding.largeList
            val layoutParams = listView.getLayoutParams()
            if (layoutParams != null) {
                if (layoutParams.width != getMeasuredWidth()) {
                    layoutParams.width = getMeasuredWidth()
                }
            }
            listView.setVisibility(View.VISIBLE)
            binding.setShowHint(false)
            binding.setPressed(false)
            return false
        }
        currentPage = "generalpage"
        setVisibility(View.GONE)
        return true
    }

    /**
     * If a collapse is pending, it clears the flag and hides only the grid. Otherwise it makes the
     * whole panel visible. In both cases the trace page resets to "generalpage".
     */
    fun hideLargeList() {
        currentPage = "generalpage"
        if (largeListHidden) {
            largeListHidden = false
            val listVew = binding.largeList
            listVew.setVisibility(View.GONE)
            binding.setShowHint(false)
            binding.setPressed(false)
        } else {
            setVisibility(View.VISIBLE)
        }
    }

    /**
     * Same activity check as showMorePage. It marks a collapse as pending before telling action.
     */
    private fun collapseMorePage() {
        if (wrapActivity == null) {
            return
        }
        largeListHidden = true
        action?.onMoreHidden()
    }

    /**
     * Returns the cached activity if it is still alive. Otherwise it walks the baseContext chain
     * of ContextWrappers until it finds a FragmentActivity and caches it. It returns null when the
     * chain ends at a non-wrapper or runs out.
     */
    private val wrapActivity: FragmentActivity?
        private get() {
            if (activityRef?.get() != null) {
                return activityRef!!.get()
            }
            var context: Context? = getContext()
            while (context != null) {
                if (context is FragmentActivity) {
                    activityRef = WeakReference(context)
                    return context
                }
                if (context !is ContextWrapper) {
                    break
                }
                context = context.baseContext
            }
            return null
        }

    /**
     * On every layout pass, this registers an observer on the "openLargeSoft" count and logs the
     * value whenever it is not -1.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        ServiceRegistry.performanceService.getCount("openLargeSoft").asValue().observe(androidx.core.util.Consumer { layoutTime -> if (layoutTime != -1L) Log.d(tag, "dispatchDraw: openLargeSoft layout time $layoutTime ms") })
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * Losing window focus while listening resets the whole panel: the grid is hidden, the hint and
     * pressed state are cleared, listening stops and the view is hidden. It then reports
     * onPanelToggled(true).
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!hasWindowFocus && binding.getListening() == true) {
            val listView = binding.largeList
            listView.setVisibility(View.GONE)
            binding.setShowHint(false)
            binding.setPressed(false)
            binding.setListening(false)
            setVisibility(View.GONE)
            action?.onPanelToggled(true)
        }
    }

    /**
     * Callbacks from the panel to its host. The code here calls them with the chosen string, with
     * a contact's href, when the more-page is shown or collapsed, and when the panel closes
     * itself.
     */
    interface VoiceActionListener {
        fun onCharacterChosen(s: String?)
        fun onMoreShown()
        fun onMoreHidden()
        fun onContactClicked(href: String?)
        /**
         * The only call here passes true, from the focus-loss path.
         */
        fun onPanelToggled(dismissedBySelf: Boolean?)
    }

    /**
     * speakpage receives currentPage; character is non-null only for chooseCharacter events.
     */
    interface TraceListener {
        fun trackEvent(speakpage: String?, action: String?, character: String?)
    }

    /**
     * Value type for a grid row that opens a link when clicked. Two items are equal when both
     * title and href match, and the hash code follows the same two fields.
     */
    class ContactItem {
        private val title: String
        private val href: String

        constructor(title: String, href: String) {
            this.title = title
            this.href = href
        }

        fun getTitle(): String {
            return title
        }

        fun getHref(): String {
            return href
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContactItem) return false
            val that = other
            return title == that.title &&
                    href == that.href
        }

        override fun hashCode(): Int {
            return title.hashCode() * 31 + href.hashCode()
        }

        override fun toString(): String {
            return "Contacts(title=$title, href=$href)"
        }
    }

    /**
     * Does nothing unless input has started. The check happens when the result is posted, not when
     * the delayed runnable runs 500 ms later.
     */
    fun postDiscernResult(success: Boolean) {
        if (!inputStarted) {
            return
        }
        postDelayed(object : Runnable {
            override fun run() {
                if (success) {
                    startDiscernAction()
                } else {
                    stopDiscernAction()
                }
            }
        }, 500)
    }

    /**
     * Sets the visible flag, so handleVoiceTouch consumes every touch until stopDiscernAction
     * clears it, and then runs onStartDiscern.
     */
    private fun startDiscernAction() {
        binding.setVisible(true)
        binding.setPressed(true)
        onStartDiscern?.run()
    }

    /**
     * Clearing inputStarted here is what allows the next press to call startInput successfully.
     */
    private fun stopDiscernAction() {
        inputStarted = false
        binding.setVisible(false)
        binding.setPressed(false)
    }

    /**
     * Public, but it returns early unless a press is being held and input has not already started.
     * It clears any intercept, and executePendingBindings pushes the pressed state to the views
     * before onStartInput runs.
     */
    fun startInput() {
        if (!touchDown) {
            return
        }
        if (inputStarted) {
            return
        }
        inputStarted = true
        hasIntercept = false
        binding.setPressed(true)
        binding.executePendingBindings()
        onStartInput?.run()
    }
}
