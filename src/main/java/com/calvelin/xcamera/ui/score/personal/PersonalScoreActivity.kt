/*
 * Shows one person's scored photos for a chosen week. launch packs the person, week label, date
 * range, group and manager flag into the intent. onCreate unpacks them, builds a
 * PersonalScoreViewModel for that user and group, and asks it to load scores. photosLiveData feeds
 * a two-column PersonalScoreAdapter grid, or reveals the no-data text when the list is empty, and
 * errorLiveData becomes a toast. Tapping a cell hands the whole photo list to the preview screen
 * through DataStores, and the all-photos link opens WorkInfoActivity.
 */
package com.calvelin.xcamera.ui.score.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.IImageService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.score.model.RankResponse
import com.calvelin.xcamera.ui.widget.transform.RoundedCornersTransformation
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity
import com.calvelin.xcamera.ui.workspace.WorkInfoPicPreviewActivity
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteItemDecoration
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamera.util.toIntDimen
import java.util.Date

class PersonalScoreActivity : BaseActivity() {
    private val tag = "PersonalScoreActivity"

    private val adapter = PersonalScoreAdapter()

    /**
     * Click handler for the no-data text; it only reports the click to the analytics helper.
     */
    private object NoDataClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    companion object {

        /**
         * The dates travel as Serializable extras and the person as Parcelable, and these keys
         * must match the ones read in onCreate.
         */
        fun launch(context: Context, person: RankResponse.ScoreOfPerson, isManager: Boolean, weekString: String, start: Date, end: Date, groupId: String) {
            val intent = Intent(context, PersonalScoreActivity::class.java)
            intent.putExtra("person", person)
            intent.putExtra("week", weekString)
            intent.putExtra("isManager", isManager)
            intent.putExtra("groupId", groupId)
            intent.putExtra("start", start)
            intent.putExtra("end", end)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_score)

        val person = intent.getParcelableExtra<RankResponse.ScoreOfPerson>("person")
        val week = intent.getStringExtra("week") ?: ""
        val groupId = intent.getStringExtra("groupId") ?: ""
        // A missing start or end extra falls back to the current time, so the range can still be
        // formatted.
        val start = (intent.getSerializableExtra("start") ?: Date()) as Date
        val end = (intent.getSerializableExtra("end") ?: Date()) as Date
        val isManager = intent.getBooleanExtra("isManager", false)

        Logger.instance.logInfo(tag, "person=$person,userId=${person?.userID},week=$week,groupId=$groupId,start=$start, end=$end")

        val userId = person?.userID ?: ""
        viewModel = ViewModelProvider(this, PersonalViewModelFactory(userId, groupId))[PersonalScoreViewModel::class.java]
        // Must run before loadScores, which sends the formatted range with the request.
        viewModel.setDateRange(start, end)

        val photoList = findViewById<RecyclerView>(R.id.rv_personal_scored_photo_list)
        photoList.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 2)
        photoList.addItemDecoration(SiteItemDecoration(this, 16f.toIntDimen(), 10f.toIntDimen(), true, true, -1))

        // Posting waits until the list has been laid out, so measuredWidth is real, and the
        // adapter is attached only then, so no cell binds with a zero width. For example, a 1080
        // px list with 16dp = 48 px gives (1080 - 144) / 2 = 468 px per cell.
        photoList.post {
            // two columns, 16dp gap at both edges and between the columns
            val itemWidth = (photoList.measuredWidth - (16f.toIntDimen() * 3)) / 2
            adapter.itemWidth = itemWidth
            photoList.adapter = adapter
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_personal_score_no_data).setOnClickListener(NoDataClickListener)

        ServiceLocator.getInstance(IImageService::class.java)
            .loadIntoTransform(findViewById<ImageView>(R.id.iv_user_avatar),
                person?.headimgURL ?: "",
                RoundedCornersTransformation(3f.toIntDimen(), 0))
        findViewById<TextView>(R.id.tv_record_user_name).text = person?.nickname ?: ""
        findViewById<TextView>(R.id.tv_record_week).text = week

        findViewById<TextView>(R.id.tv_all_photo).setOnClickListener {
            WorkInfoActivity.openWorkInfoActivity(this, userId, groupId, "")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Stores the latest response's full photo list as JSON under the preview key before
        // opening the preview, which gets only the tapped index. A Gson failure stores an empty
        // string instead. Nothing happens until a response has arrived.
        adapter.itemClickListener = { index, _ ->
            viewModel.photosLiveData.value?.let { response ->
                val json = try {
                    Gson().toJson(response.data.photos)
                } catch (e: Exception) {
                    ""
                }
                DataStores.put("_preview_data_key", String::class.java, json)
                WorkInfoPicPreviewActivity.openWorkInfoPicPreviewActivity(this,
                    person?.userID ?: "",
                    person?.nickname ?: "",
                    groupId,
                    index,
                    isManager,
                    false,
                    response.data.canScore,
                    "scoreSum")
            }
        }
        viewModel.photosLiveData.observe(this, Observer {
            // An error response is logged and leaves the grid and the no-data text as they were.
            NetworkStatusUtil.errorResponse(this, it)?.let { error ->
                Logger.instance.warnStackTrace(tag, error)
                return@Observer
            }
            if (it.data.photos.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_personal_score_no_data).visibility = android.view.View.INVISIBLE
                adapter.photos = it.data.photos
                adapter.notifyDataSetChanged()
            } else {
                // The adapter's list is not replaced here; only the no-data text is made visible.
                findViewById<TextView>(R.id.tv_personal_score_no_data).visibility = android.view.View.VISIBLE
            }
        })
        viewModel.errorLiveData.observe(this, Observer {
            showToast(getString(R.string.network_error))
        })
        viewModel.loadScores()
    }


    /**
     * Assigned in onCreate before any listener or observer can read it.
     */
    private lateinit var viewModel: PersonalScoreViewModel
}
