package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.BottomCameraBindingBase
import com.calvelin.xcamera.binding.SettingDialogBinding
import com.calvelin.xcamera.camera.bridge.CameraEventBridge
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.NotifiStatus
import com.calvelin.xcamera.data.model.bean.NotificationStatusBean
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.WorkGroupStatusBean
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager
import com.calvelin.xcamera.ui.camera.SchedulerRunnableManager
import com.calvelin.xcamera.ui.camera.SplashActivity
import com.calvelin.xcamera.ui.camera.WaterMarkDraggingBinder
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.createShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.isCancelOrError
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmCancelled
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmError
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPendingNoShare
import com.calvelin.xcamera.ui.camera.picNew.widget.GroupSyncButton
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView
import com.calvelin.xcamera.ui.widget.CompoundTextView
import com.calvelin.xcamera.ui.widget.RedDotView
import com.calvelin.xcamera.ui.widget.drawable.RoundCornerDrawable
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.DensityUtil
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamerasdk.model.frame.RawData
import com.calvelin.xcamerasdk.product.CameraHelper
import xhey.com.common.utils.CommonUtils

class PreviewBottomWidget : BasePreviewWidget() {


    //主相机拍摄

    private var bottomBinding: BottomCameraBindingBase? = null

    //左下角

    private var albumTextView: TextView? = null

    private var imageAnimView: PreviewImageAnimView? = null

    //底部key action
    private var cancelThirdLaunchText: TextView? = null

    private var bottomImageView: ImageView? = null
    private var firstImageView: ImageView? = null
    private var secondImageView: ImageView? = null
    private var labelText: TextView? = null

    //水印提示小红点
    private var guideImageView: ImageView? = null


    private var binding: SettingDialogBinding? = null

    private var schedulerManager: SchedulerRunnableManager? = null

    private var pendingRunnable2: Runnable? = null

    private var lastShootTimeMs = 0L

    override fun onViewModelBinding() {
        AbTestConfig.setLastSetString(SplashActivity.getSyncStatusText().value)

        imageAnimView = findViewById<View>(R.id.iv_album) as PreviewImageAnimView?
        albumTextView = findViewById<View>(R.id.tv_album) as TextView?

        schedulerManager = SchedulerRunnableManager(contextGet())

        cancelThirdLaunchText = findViewById<View>(R.id.cancelThirdLaunchTv) as TextView?
        labelText = findViewById<View>(R.id.recordDurationTv) as TextView?

        bottomImageView = findViewById<View>(R.id.recordIv) as ImageView?

        firstImageView = (findViewById<View>(R.id.firstIv)) as ImageView?
        secondImageView = (findViewById<View>(R.id.secondIv)) as ImageView?
        val bottomRoot = findViewById<View>(R.id.cl_bottom_root);
        // Throws if the layout has no cl_bottom_root. Every videoActionLayout listener below
        // depends on this binding.
        bottomBinding = DataBindingUtil.bind<BottomCameraBindingBase>(bottomRoot!!)
        binding = bottomBinding?.videoActionLayout

        imageAnimView?.boundWidth = 4
        imageAnimView?.isDecoratorBound = false
        imageAnimView?.boundRadius = contextGet().resources.getDimensionPixelOffset(R.dimen.dp_5)
        imageAnimView?.drawable = buildIconDrawable()

        val showShootGuide = PrefsStore.shootPicGuide.isShown()
        // The red dot stays visible until the shoot guide has been marked as shown.
        if (!showShootGuide) {
            findCachedViewById<RedDotView>(R.id.redPoint)?.visibility = View.VISIBLE
            findCachedViewById<RedDotView>(R.id.redPoint)!!
                .setBackgroundResource(R.drawable.bg_radius_circle_red)
        }

        val showWaterMarkGuide = PrefsStore.isWaterMarkGuideShown()
        // The guide view is looked up only when the watermark guide hasn't been shown, so
        // guideImageView stays null otherwise.
        if (!showWaterMarkGuide) {
            guideImageView = findViewById<View>(R.id.waterMarkRedPoint) as ImageView?
            guideImageView?.visibility = View.VISIBLE
        }

        val shootCntTv = findCachedViewById<AppCompatTextView>(R.id.shootCntTv)!!
        // 14 dp converted to pixels and used as the corner radius of the shot-count badge.
        val dp6 = DensityUtil.dp2px(14F)
        // ARGB black with alpha 0x66, about 40% opaque.
        val color = Color.parseColor("#66000000")
        shootCntTv.background = RoundCornerDrawable(radius = dp6, color = color)

        // Login state is seeded from the preview-ratio pref, before the observers below take over.
        getViewModel()?.setLoginState(PrefsStore.getPreviewRatio())

        refreshSyncState()

        // A retake is tracked as both a preview action and a result action, then the preview is
        // reset.
        bottomBinding?.videoActionLayout?.setOnCancelListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsUtil.trackPreviewAction("retake")
                AnalyticsUtil.trackResultAction("retake")

                resetPreview()

            }
        })

        bottomBinding?.videoActionLayout?.setOnWaterListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refreshPreview()
            }
        })

        bottomBinding?.videoActionLayout?.setOnShareListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissPreview()
            }
        })

        bottomBinding?.videoActionLayout?.setOnSureListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                hideShootButton()
            }
        })

        bottomBinding?.videoActionLayout?.setOnWechatListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showShootButton()
            }
        })

        bottomBinding?.videoActionLayout?.setOnUploadListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideBottomBar()

            }
        })

        ViewUtils.setOnClickListeners(
            clickListener,
            cancelThirdLaunchText,
            imageAnimView,
            findCachedViewById<View>(R.id.waterMarkTv) as CompoundTextView?,
            findCachedViewById<View>(R.id.cam_switchTv) as CompoundTextView?,
            firstImageView,
            secondImageView,
            findCachedViewById<View>(R.id.puzzleShootFinishTv) as TextView?,
            findCachedViewById<View>(R.id.syncPicTv) as AppCompatTextView?,
            findCachedViewById<View>(R.id.groupRl) as ConstraintLayout?,
            findCachedViewById<View>(R.id.puzzleShootCancelTv) as TextView?,
        )

        (findCachedViewById<View>(R.id.shootIv) as ImageView).setOnClickListener {
            if (UiUtils.isActivityAlive(contextGet())) {
                // A tap while a picture is still being taken is ignored, so a second capture can't
                // start over the first.
                val capturing = CameraHelper.getInstance().isTakingPicture()
                if (!capturing) {
                    val getCurrentData = getCurrentData() as ShootViewModel?
                    val mLiveDataModeType = getCurrentData?.getModeType()
                    // A null mode type ends the tap silently at the return below. The log line at
                    // the end is reached only when the activity is gone or a capture is running.
                    mLiveDataModeType?.let {
                        // With too little storage, the tap is logged and dropped before the
                        // throttle. A refused tap therefore doesn't start the 1500 ms window.
                        if (!CameraEventBridge.checkStorageSpace(contextGet())) {
                            ServiceRegistry.getLogService().info(tag(), "shootIv break isCaptureAvaiable")
                            return@setOnClickListener
                        }
                        // Mode type 2 skips the tap throttle. Every other mode drops a second tap
                        // that comes within 1500 ms of the last one.
                        if (it.get() != 2) {
                            if (CommonUtils.ClickGuard.isFastClick(1500L)) {
                                return@setOnClickListener
                            }
                        }

                        showTitle("cameraButton")
                    }
                    return@setOnClickListener

                }
            }
            ServiceRegistry.getLogService().info(tag(), "shootIv break return@setOnClickListener")
        }

        bottomImageView?.setOnClickListener {
            // The bottom record button uses a shorter 1000 ms throttle and has no storage or
            // capture check.
            if (CommonUtils.ClickGuard.isFastClick(1000L)) {
                return@setOnClickListener
            }
            showTitle("cameraButton")
        }

        DataStores.observe(
            StoreKey.valueOf("key_preview_ratio", lifecycleOwner),
            Float::class.javaObjectType, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    // The cast throws if a null ratio is published.
                    getViewModel()?.setPreviewRatio(value as Float)
                }
            },
            this
        )

        //接收相机数据为原图
        LifecycleStore.observeForever(contextGet(), "key_shoot_raw_photo_result",
            object : Observer<Any?> {

                override fun onChanged(rawData: Any?) {
                    // Null raw data is not filtered out. It is wrapped and passed to the view
                    // model as is.
                    val rawData1 = rawData as RawData?
                    Logger.info(tag(), "receive key_shoot_raw_photo_result event $rawData1")
                    getViewModel()?.onRawPhotoResult(ShootViewModel.PreviewRawModel(rawData1))
                }
            })

        //接收拍摄结果
        LifecycleStore.observeForever(contextGet(), "key_shoot_photo_result",
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {


                    // Unchecked cast: a null or non-ShootResultExt value throws here, before
                    // anything is logged.
                    val shootResultExt = value as ShootResultExt

                    ServiceRegistry.getLogService()
                        .info(tag(), "KEY_SHOOT_PHOTO_RESULT result:  $shootResultExt")

                    var needUpdate = false
                    // Finished, error and cancelled confirms all hide share and request the
                    // builder reset. The two branches are kept apart but act the same.
                    if (shootResultExt.isConfirmFinished() || shootResultExt.isConfirmError()) {
                        bottomBinding?.videoActionLayout?.setShareVisible(false)
                        needUpdate = true
                    } else if (shootResultExt.isConfirmCancelled()) {
                        bottomBinding?.videoActionLayout?.setShareVisible(false)
                        needUpdate = true
                    }
                    if (shootResultExt.isConfirmPendingNoShare()) {
                        // Any throwable from the dialog call is printed and swallowed, so the rest
                        // of this result still runs.
                        try {
                            dialogReference?.get()?.b()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                    // Runs at most once per result, even if several confirm flags are set
                    // together. It sets builder mode 0 and pops one builder.
                    if (needUpdate) {
                        PictureBuilderManager.setMode(0)
                        PictureBuilderManager.popBuilder()
                    }
                    when {
                        shootResultExt.isShootFinish() -> showShootResult(shootResultExt)
                        shootResultExt.isPuzzleModel() -> handleShootResult(shootResultExt)
                        shootResultExt.isVideoFinish() -> loadShootResult(shootResultExt)

                        !shootResultExt.isCancelOrError() && shootResultExt.isBitmapMode()
                                && isConfirmMode(shootResultExt.takeMode) -> {
                            val filePath = shootResultExt.waterPicPath
                            val bitmap = shootResultExt.waterBitmap
                            showPreviewImage(filePath!!, bitmap!!)
                        }

                    }

                    // Flushes pending binding changes now instead of on the next frame, so the
                    // views match this result right away.
                    bottomBinding?.executePendingBindings();
                }
            })

        //接受快门进度
        DataStores.observe(
            StoreKey.valueOf("key_shoot_progress", lifecycleOwner),
            Int::class.javaObjectType, object : Observer<Any?> {
                override fun onChanged(shootProgress: Any?) {
                    // Progress arrives as an Int percent and is scaled to a fraction, e.g. 45
                    // becomes 0.45. A null value throws on the cast.
                    getViewModel()?.setShootProgress((shootProgress as Int).toFloat() / 100)
                }
            },
            this
        )

        //接受快门状态
        LifecycleStore.observeForever(contextGet(), "key_shoot_status",
            object : Observer<Any?> {
                override fun onChanged(shootStatus: Any?) {
                    shootStatus as ShootStatus
                    CustomerVisitedManager
                        .onShootStatusUpdate(
                            shootStatus,
                            getViewModel()?.getShootData()?.getPuzzleList()?.get()?.size ?: 0
                        )
                    Logger.info(tag(), "shoot status change $shootStatus")
                    getViewModel()?.onShootStatusChanged(shootStatus)

                }
            })

        DataStores.observe(
            StoreKey.valueOf("key_sync_work_group_num", lifecycleOwner),
            Int::class.javaObjectType, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    getViewModel()?.setSyncWorkGroupNum(value as Int)
                }
            },
            this
        )

        // Seeds the shoot status with createShootStatus(0) after the status observer above has
        // been registered.
        DataStores.set("key_shoot_status", lifecycleOwner, ShootStatus::class.java, createShootStatus(0))

        //接受同步状态
        DataStores.observe(
            StoreKey.valueOf("key_notifi_status", ProcessLifecycleOwner.get()),
            NotificationStatusBean::class.java,
            object : Observer<Any?> {
                override fun onChanged(notiStatus: Any?) {
                    getViewModel()?.onNotificationStatus(notiStatus as NotificationStatusBean)
                }
            },
            this
        )
        DataStores.observe(
            StoreKey.valueOf("key_group_icon_status", ProcessLifecycleOwner.get()),
            WorkGroupStatusBean::class.java,
            object : Observer<Any?> {
                override fun onChanged(workGroupStatusBean: Any?) {
                    getViewModel()?.onWorkGroupStatus(workGroupStatusBean as WorkGroupStatusBean)
                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("key_group_water_status", ProcessLifecycleOwner.get()),
            Int::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(waterStatus: Any?) {
                    //接受水印红点状态
                    Logger.error("GROUP_WATER_STATUS", "===status===${waterStatus}")
                    getViewModel()?.setGroupWaterStatus(waterStatus as Int)

                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("key_group_water_red_num", ProcessLifecycleOwner.get()),
            Int::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(redNumObj: Any?) {
                    //接受水印红点数量
                    getViewModel()?.setGroupWaterRedNum(redNumObj as Int)
                }
            },
            this
        )

        //退出
        DataStores.observe(
            StoreKey.valueOf("key_work_account_quit", ProcessLifecycleOwner.get()),
            Int::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(status: Any?) {
                    // Quitting the work account publishes status 1, which counts as sync complete
                    // in the encoding used below. The button stops with the default icon before
                    // the text and shoot state refresh.
                    DataStores.set(
                        "key_auto_sync_status",
                        this@PreviewBottomWidget,
                        Int::class.java,
                        1
                    )
                    findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)
                        ?.stopSync(R.drawable.cam_workgroup_default_on_light)
                    // A null sync status text LiveData leaves the text as null.
                    findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)
                        ?.text = SplashActivity.getSyncStatusText()?.value

                    updateShootState()
                }
            },
            this
        )
        //打开云同步
        DataStores.observe(
            StoreKey.valueOf("key_new_group_sync_open", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(isOpen: Any?) {
                    getViewModel()?.setGroupSyncOpen(isOpen as Boolean)
                    // Sync-open state is stored first, so the sync button and shoot state read the
                    // new value.
                    updateSyncPicButton()

                    updateShootState()
                }
            },
            this
        )


        DataStores.observe(
            StoreKey.valueOf("key_video_record_duration", lifecycleOwner),
            Long::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(elapsed: Any?) {
                    getViewModel()?.setRecordDuration(elapsed as Long)

                }
            },
            this
        )

        //水印拖动
        WaterMarkDraggingBinder(
            lifecycleOwner,
            contentView!!,
            this,
        ).observeWaterMarkDragging()

        observeWaterMarkDragging()


        DataStores.observe(
            StoreKey.valueOf("key_outer_shoot_request", lifecycleOwner),
            String::class.java,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    val keyWord = value as String?;
                    // External shoot requests are ignored while no mode type is set. A null
                    // keyword with a mode set throws on the !!.
                    if ((getCurrentData() as ShootViewModel?)?.getModeType() != null) {
                        Logger.info("shoot_action", "shoot keyword is $keyWord")
                        showTitle(keyWord!!)
                    }
                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("key_login_or_logout", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    getViewModel()?.setLoginState(value as Boolean)
                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("key_auto_sync_status", lifecycleOwner),
            Int::class.javaObjectType,
            object : Observer<Int> {
                // Any value other than 0, 1 or -1, including null, leaves the sync views
                // untouched.
                override fun onChanged(syncStatus: Int?) {
                    // 0 正在同步  1 同步完成 -1 同步失败
                    if (0 == syncStatus) {
                        val notificationStatusBean =
                            NotificationStatusBean(NotifiStatus.ZERO, "")
                        getViewModel()?.onNotificationStatus(notificationStatusBean)

                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)!!.startSync(
                            SplashActivity.getSyncAnimFirst().value,
                            SplashActivity.getSyncAnimSecond().value,
                            SplashActivity.getSyncIdleIcon().value
                        )//同步动画

                        findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!
                            .text = UiUtils.getString(R.string.sync_ing_can_take_pic)

                    } else if (1 == syncStatus) {
                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)!!.finishSync(object :
                            Consumer<Boolean> {
                            // isSuccess is not read, so the text is reset on both outcomes. The
                            // update is always posted to the UI thread and is skipped when
                            // contextGet() is null.
                            override fun accept(isSuccess: Boolean?) {
                                contextGet()?.runOnUiThread(Runnable {
                                    Logger.debug(tag(), "sync photo or video completed")
                                    findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!
                                        .text = SplashActivity.getSyncStatusText().value
                                })
                            }
                        })


                    } else if (-1 == syncStatus) {
                        Logger.debug(tag(), "sync photo or video failed")
                        // The joined icon set by stopSync is replaced just below by the idle icon.
                        // That later call decides what is shown.
                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)!!
                            .stopSync(R.drawable.cam_workgroup_joined_on_light)

                        val notificationStatusBean =
                            NotificationStatusBean(NotifiStatus.ERROR, "")
                        getViewModel()?.onNotificationStatus(notificationStatusBean)

                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)
                            ?.setImageDrawable(SplashActivity.getSyncIdleIcon().value)

                        findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!
                            .text = SplashActivity.getSyncStatusText().value
                    }
                }
            }, this)

        DataStores.observe(
            StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()),
            WaterMarkChange::class.java,
            object : Observer<Any?> {
                override fun onChanged(waterMarkChooseChange: Any?) {
                    getViewModel()?.onWaterMarkChanged(waterMarkChooseChange as WaterMarkChange)
                }
            },
            this
        )


        DataStores.observe(
            StoreKey.valueOf("KEY_REFRESH_SYNC_TV", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    updateSyncPicButton()
                }
            },
            this
        )

        observeBottomState()
        DataStores.observe(
            StoreKey.valueOf("watermarkListChooseType", lifecycleOwner),
            String::class.java,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    // The chosen type value isn't used. Any change recomputes the bottom text from
                    // an empty string.
                    updateBottomText("")
                }
            },
            this
        )

        SplashActivity.getSyncStatusText().observe(this, object : Observer<String> {
            override fun onChanged(value: String?) {
                findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!.text = value
            }
        })
        DataStores.observe(
            StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner),
            Int::class.javaObjectType, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    getViewModel()?.setPreviewTabMode(value as Int)
                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("KEY_REFRESH_SYNC_SHARE", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType, object : Observer<Any?> {

            override fun onChanged(value: Any?) {
                // A false value is a no-op. Only true triggers a layout refresh.
                val refresh = value as Boolean

                if (refresh) {
                    refreshLayout()
                }
            }
        }, this)

        LifecycleStore.observe(
            contextGet(),
            "key_water_mark_list",
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    updateBottomText("")
                }
            })

        // When the flag is null, no observer is registered and resetState never runs from here.
        AbTestConfig.getDefaultLogoFlag()?.observe(contextGet(), object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                resetState()
            }
        })

        getViewModel3().getStopAnimEvent().observe(contextGet(), object : Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                stopAnimation()
            }
        })
    }

}
