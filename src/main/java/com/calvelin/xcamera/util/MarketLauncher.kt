package com.calvelin.xcamera.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

class MarketLauncher {
    companion object {
        private val marketPackages = arrayListOf(
            "",
            "",
            "com.oppo.market",
            "com.heytap.market",
            "",
            "",
            "com.sec.android.app.samsungapps",
            "com.lenovo.leos.appstore",
            "",
            "com.tencent.android.qqdownloader",
            "com.hiapk.marketpho",
            "",
            "com.baidu.appsearch",
            "com.android.vending",
            "com.wandoujia.phoenix2",
            "com.dragon.android.pandaspace",
            "com.pp.assistant",
            "com.sogou.androidtool",
            "com.yingyonghui.market",
            "com.mappn.gfan",
            "com.hiapk.marketpho",
            "",
            "com.yulong.android.coolmart",
            "com.coolapk.market",
            "com.gionee.aora.market")

        /**
         * Returns null when packageName is empty. A non-empty marketPackagems binds the intent to
         * that store app through setPackage; an empty one leaves the intent open to any handler.
         */
        private fun buildMarketIntent(context: Context, packageName: String, marketPackagems: String, ): Intent? {
            if (TextUtils.isEmpty(packageName)) {
                return null
            }

            return try {
                val builder = StringBuilder("market://details?id=").append(packageName)
                val uri = Uri.parse(builder.toString())
                val goMarket = Intent(Intent.ACTION_VIEW, uri)
                if (!TextUtils.isEmpty(marketPackagems)) {
                    goMarket.setPackage(marketPackagems)
                }
                // NEW_TASK lets callers start this intent from a non-Activity Context without a
                // runtime error.
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                goMarket
            } catch (e: Exception) {
                // If building the intent throws, the method tries again with an empty store
                // package, which skips the setPackage step.
                buildMarketIntent(context, packageName, "")
            }

        }

        fun createMarketIntent(context: Context): Intent? {
            // The package name is taken from the application context, so the link always points at
            // the running app itself.
            val packageName:String = context.applicationContext.packageName

            return buildMarketIntent(context, packageName, "")
        }
    }

}
