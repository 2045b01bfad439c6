/*
 * Shows a bottom-anchored comment dialog whose editor supports mentions, and turns the typed text
 * into plain-text and mention segments on send. onCreate builds the window and editor. An editor
 * action listener, also fired by the send button, splits the text at the editor's mention ranges,
 * rejects empty input and hands the trimmed text and segments to commentSender, which must be
 * assigned before the first send. RemindPersonJumpListener adds mentions through the same editor,
 * and a one-shot pre-draw listener reports through preDrawCallback when the content view first
 * moves up.
 */
package com.calvelin.xcamera.ui.workspace.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.manage.GroupMemberBean
import com.calvelin.xcamera.ui.workspace.customcomment.model.CComment
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer
import xhey.com.common.utils.CommonUtils
import kotlin.text.Regex

class CommentDialog : AppCompatDialog {
    private var hint: String
    private val member: GroupMemberBean?

    lateinit var commentSender: CommentSender
    /**
     * Called at most once with the content view, the first time it is drawn higher on screen than
     * its first recorded position.
     */
    var preDrawCallback: Consumer<View>? = null
    internal var activity: FragmentActivity
    private val alphanumericRegex = Regex("^[A-Za-z0-9]$")
    /**
     * Filled in text order: code 1 entries hold plain text and code 3 entries hold a mention's id,
     * name and role.
     */
    val comments = ArrayList<CComment>()

    @JvmOverloads
    constructor(context: Context, hint: String, member: GroupMemberBean? = null) : super(context, R.style.CommentDialog) {
        // The cast throws ClassCastException if the dialog is built from a context that is not a
        // FragmentActivity.
        activity = context as FragmentActivity
        this.hint = hint
        this.member = member
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupDialog()
    }

    private fun setupDialog() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_comment)
        // setupEditor must run after setContentView, since it looks up the editor and content
        // layout by id.
        setupEditor()
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes = params

        val editText = findViewById<AtEditText>(R.id.commentEdit)!!
        editText.setHint(hint)
    }

    private fun setupEditor() {
        // A member given to the constructor is inserted as an initial mention through the same
        // onActivityResult call, request code and extras that RemindPersonJumpListener uses for a
        // picked member, with a space after the nickname.
        if (member != null) {
            val intent = Intent()
            intent.putExtra("key_id", member.user_id)
            intent.putExtra("key_name", member.nickname + " ")
            intent.putExtra("role", member.group_role)
            findViewById<AtEditText>(R.id.commentEdit)!!.onActivityResult(5, -1, intent)
        }

        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Focus and keyboard are requested in a posted runnable, so they run on a later pass of
        // the UI thread rather than during setup.
        findViewById<AtEditText>(R.id.commentEdit)!!.post {
            findViewById<AtEditText>(R.id.commentEdit)!!.requestFocus()
            CommonUtils.KeyboardUtil.showKeyboard(context, findViewById<AtEditText>(R.id.commentEdit))
        }
        findViewById<AtEditText>(R.id.commentEdit)!!.setOnBackPress { dismiss() }
        findViewById<AtEditText>(R.id.commentEdit)!!.setOnJumpListener(RemindPersonJumpListener(this))
        val onEditorListener = TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Segments are rebuilt on each attempt so a rejected or repeated send never keeps
                // stale entries.
                comments.clear()
                val commentText = findViewById<AtEditText>(R.id.commentEdit)!!.getText().toString()
                val content = commentText.trim()
                val atAreaList = findViewById<AtEditText>(R.id.commentEdit)!!.atPersonList
                val listSize = atAreaList.size
                var fin = 0
                // For the 10-character text "hi @Ann ok" with one mention starting at 3 and ending
                // at 7, this yields plain "hi " (0 until 3), the mention, then plain from index 8,
                // "ok". Text between two mentions runs from one end index plus 1 up to the next
                // start index, and empty pieces are dropped.
                if (listSize > 0) {
                    if (atAreaList[0].getStartIndex() != 0) {
                        val subStr = findViewById<AtEditText>(R.id.commentEdit)!!.text?.subSequence(0, atAreaList[0].getStartIndex())?.toString() ?: ""
                        if (subStr.isNotEmpty()) {
                            comments.add(CComment(1, "", subStr))
                        }
                    }
                    for (i in atAreaList.indices) {
                        val id = atAreaList[i].id
                        val name = atAreaList[i].name
                        val role = atAreaList[i].role
                        comments.add(CComment(3, id, name, role))
                        // fin marks that the tail after the final mention was taken, which ends
                        // the loop.
                        val subStr = if (atAreaList.size == 1) {
                            fin = 1
                            findViewById<AtEditText>(R.id.commentEdit)!!.text?.substring(atAreaList[i].getEndIndex() + 1) ?: ""
                        } else {
                            if (i + 1 == atAreaList.size) {
                                if (findViewById<AtEditText>(R.id.commentEdit)!!.text!!.length >= atAreaList[i].getEndIndex() + 1) {
                                    fin = 1
                                    findViewById<AtEditText>(R.id.commentEdit)!!.text?.substring(atAreaList[i].getEndIndex() + 1) ?: ""
                                } else {
                                    findViewById<AtEditText>(R.id.commentEdit)!!.text?.subSequence(atAreaList[i].getEndIndex() + 1, atAreaList[i + 1].getStartIndex())?.toString() ?: ""
                                }
                            } else {
                                findViewById<AtEditText>(R.id.commentEdit)!!.text?.subSequence(atAreaList[i].getEndIndex() + 1, atAreaList[i + 1].getStartIndex())?.toString()
                                        ?: ""
                            }
                        }

                        if (subStr.isNotEmpty()) {
                            comments.add(CComment(1, "", subStr))
                        }

                        if (fin == 1) {
                            break
                        }
                    }
                } else {
                    val commentText = findViewById<AtEditText>(R.id.commentEdit)!!.text
                    if (!commentText.isNullOrEmpty()) {
                        comments.add(CComment(1, "", commentText.toString()))
                    }
                }

                // Whitespace-only text is rejected even though the no-mention branch added it as a
                // segment. The listener still returns true, so the editor keeps its text and the
                // dialog stays open.
                if (TextUtils.isEmpty(content) || comments.isEmpty()) {
                    ToastUtils.showCustomToast(context.getString(R.string.comment_tips_no_empty))
                    return@OnEditorActionListener true
                }
                // The trimmed text is sent while the segments keep the untrimmed pieces; the
                // editor is cleared only after send returns.
                commentSender.send(content, comments)
                findViewById<AtEditText>(R.id.commentEdit)!!.setText("")
            }
            true
        }
        findViewById<AtEditText>(R.id.commentEdit)!!.setOnEditorActionListener(onEditorListener)

        findViewById<AppCompatImageView>(R.id.sendBtn)!!.setOnClickListener {

            // The button reuses the editor listener with a null key event, so both paths apply the
            // same checks.
            onEditorListener.onEditorAction(findViewById<AtEditText>(R.id.commentEdit), EditorInfo.IME_ACTION_SEND, null)
        }

        // 内容区位置上移时通知回调, 之后移除监听
        val contentLayout = findViewById<RelativeLayout>(R.id.contentView)!!
        contentLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // A y of 0 means no valid position has been recorded yet.
            private val lastPosition = intArrayOf(0, 0)

            override fun onPreDraw(): Boolean {
                val position: IntArray = ViewUtils.getLocationOnScreen(findViewById<RelativeLayout>(R.id.contentView))

                // 记录首次有效的位置
                if (lastPosition[1] == 0 && position[1] > 0) {
                    position.copyInto(lastPosition)
                } else if (position[1] < lastPosition[1]) {
                    preDrawCallback?.accept(findViewById<RelativeLayout>(R.id.contentView))
                    val contentLayout = findViewById<RelativeLayout>(R.id.contentView)!!
                    contentLayout.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }
}
