/*
 * Builds one notification through a single fluent API, whichever Android version the device runs.
 * On API 26+ it uses a channel-bound Notification.Builder, and below that a
 * NotificationCompat.Builder. Each Builder setter checks SDK_INT and forwards to whichever inner
 * builder the constructor created. builder() registers the channel where needed, builds the
 * Notification and hands the result and both builders to a NotificationApiCompat, which posts it,
 * attaches it to a foreground service, or rebuilds it in updateNotification. Custom RemoteViews
 * live in companion fields shared by every instance and are created only by initRemoteViews, so it
 * must run before they are written.
 */
package com.ys.module.walk.core

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ys.module.walk.R
import configs.Constants
import utils.ROMUtil

/**
 * Keeps the built notification and the same builder objects the Builder used, so later updates
 * mutate and rebuild those builders rather than starting from scratch.
 */
class NotificationApiCompat(private val builder: Builder) {

    private val manager: NotificationManager
    /**
     * Starts as the Builder's result and is replaced each time updateNotification rebuilds;
     * callers can read it but only this class reassigns it.
     */
    var notification: Notification? = null
        private set

    /**
     * The constructor fills only one of these two for a given device: mBuilder25 below API 26 and
     * mBuilder26 on 26+. The other stays null, which is why every call on them is null-safe.
     */
    private var mBuilder25: NotificationCompat.Builder? = null
    @TargetApi(Build.VERSION_CODES.O)
    private var mBuilder26: Notification.Builder? = null

    /**
     * Copies references, not new builders, so changes made here through mBuilder26 or mBuilder25
     * also show up in the Builder that created this object.
     */
    init {
        this.manager = builder.manager
        this.notification = builder.mNotification
        this.mBuilder26 = builder.mBuilder26
        this.mBuilder25 = builder.mBuilder25
    }

    class Builder {
        private var mNotificationChannel: NotificationChannel? = null
        var mNotification: Notification? = null
        val manager: NotificationManager
        private var mChannelId: String? = null
        var mBuilder26: Notification.Builder? = null
        var mBuilder25: NotificationCompat.Builder? = null
        private val mContext: Context

        /**
         * channelName and IMPORTANCE_DEFAULT matter only on API 26+. The channel object is only
         * created here; it is registered with the manager later, in builder().
         */
        constructor(mContext: Context, manager: NotificationManager, mChannelId: String, channelName: String, smallIcon: Int) {
            this.mContext = mContext
            this.manager = manager
            this.mChannelId = mChannelId
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationChannel = NotificationChannel(mChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                mBuilder26 = getChannelNotification(mContext, mChannelId)
                // When ROMUtil.isMiui() returns true, the smallIcon argument is ignored and
                // R.drawable.xiaomi_noti is used.
                if (ROMUtil.isMiui()) {
                    mBuilder26?.setSmallIcon(R.drawable.xiaomi_noti)
                } else {
                    mBuilder26?.setSmallIcon(smallIcon)
                }
            } else {
                // The pre-26 builder is created without a channel id, because channels do not
                // exist on those versions.
                mBuilder25 = getNotification_25(mContext)
                if (ROMUtil.isMiui()) {
                    mBuilder25?.setSmallIcon(R.drawable.xiaomi_noti)
                } else {
                    mBuilder25?.setSmallIcon(smallIcon)
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun getChannelNotification(context: Context, channelId: String): Notification.Builder {
            return Notification.Builder(context, channelId)
        }

        private fun getNotification_25(context: Context): NotificationCompat.Builder {
            return NotificationCompat.Builder(context)
        }

        /**
         * The channel is registered right before the first build on API 26+. Calling builder()
         * again builds a fresh Notification from the current builder state and returns a new
         * wrapper that shares the same inner builders.
         */
        fun builder(): NotificationApiCompat {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mNotificationChannel != null)
                    manager.createNotificationChannel(mNotificationChannel!!)
                mNotification = mBuilder26?.build()
            } else {
                mNotification = mBuilder25?.build()
            }
            return NotificationApiCompat(this)
        }

        /**
         * Returns early when Constants.DYNAMIC_REVIEW_STATE is set, leaving the companion views
         * and builder content untouched. Otherwise each call inflates new RemoteViews, replaces
         * the companion fields and attaches them, so text written to earlier instances is
         * discarded. API 26+ uses noti_bar as the expanded view and noti_bar2 as the collapsed
         * one, API 24–25 does the same, and older versions get only noti_bar3.
         */
        fun initRemoteViews() {
            if (Constants.DYNAMIC_REVIEW_STATE) return

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                remoteViews = RemoteViews(mContext.packageName, R.layout.noti_bar)
                remoteViews2 = RemoteViews(mContext.packageName, R.layout.noti_bar2)
                mBuilder26?.setCustomBigContentView(remoteViews)
                mBuilder26?.setCustomContentView(remoteViews2)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Vivo no expanded view is attached, and remoteViews is not reassigned, so it
                // keeps whatever value the shared field already held.
                if (!ROMUtil.isVivo()) {
                    remoteViews = RemoteViews(mContext.packageName, R.layout.noti_bar)
                    mBuilder25?.setCustomBigContentView(remoteViews)
                }
                remoteViews2 = RemoteViews(mContext.packageName, R.layout.noti_bar2)
                mBuilder25?.setCustomContentView(remoteViews2)
            } else {
                remoteViews3 = RemoteViews(mContext.packageName, R.layout.noti_bar3)
                mBuilder25?.setContent(remoteViews3)
            }
        }

        fun setAutoCancel(autoCancel: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setAutoCancel(autoCancel)
            } else {
                mBuilder25?.setAutoCancel(autoCancel)
            }
            return this
        }

        fun setCategory(): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setCategory(Notification.CATEGORY_SERVICE)
            } else {
                mBuilder25?.setCategory(NotificationCompat.CATEGORY_SERVICE)
            }
            return this
        }

        fun setColor(): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setColor(mContext.resources.getColor(R.color.colorPrimary))
            } else {
                mBuilder25?.setColor(mContext.resources.getColor(R.color.colorPrimary))
            }
            return this
        }

        /**
         * Only delegates to initRemoteViews, so the same review-state check and SDK branching
         * decide which layouts are used.
         */
        fun setContent(views: RemoteViews, views2: RemoteViews, views3: RemoteViews): Builder {
            initRemoteViews()
            return this
        }

        fun setContentIntent(intent: PendingIntent): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setContentIntent(intent)
            } else {
                mBuilder25?.setContentIntent(intent)
            }
            return this
        }

        fun setContentText(text: CharSequence): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setContentText(text)
            } else {
                mBuilder25?.setContentText(text)
            }
            return this
        }

        fun setContentTitle(title: CharSequence): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setContentTitle(title)
            } else {
                mBuilder25?.setContentTitle(title)
            }
            return this
        }

        /**
         * The large icon is applied only when ROMUtil.isMiui() is true; otherwise the bitmap is dropped.
         */
        fun setLargeIcon(icon: Bitmap): Builder {
            if (ROMUtil.isMiui()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mBuilder26?.setLargeIcon(icon)
                } else {
                    mBuilder25?.setLargeIcon(icon)
                }
            }
            return this
        }

        fun setOngoing(ongoing: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setOngoing(ongoing)
            } else {
                mBuilder25?.setOngoing(ongoing)
            }
            return this
        }

        fun setOnlyAlertOnce(onlyAlertOnce: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setOnlyAlertOnce(onlyAlertOnce)
            } else {
                mBuilder25?.setOnlyAlertOnce(onlyAlertOnce)
            }
            return this
        }

        /**
         * On API 26+ this does nothing, because the system takes priority from the channel's
         * importance rather than from the notification.
         */
        fun setPriority(pri: Int): Builder {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder25?.setPriority(pri)
            }
            return this
        }

        fun setProgress(max: Int, progress: Int, indeterminate: Boolean): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setProgress(max, progress, indeterminate)
            } else {
                mBuilder25?.setProgress(max, progress, indeterminate)
            }
            return this
        }

        /**
         * DecoratedCustomViewStyle draws the system header and actions around the custom content
         * views set by initRemoteViews.
         */
        fun setStyle(): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setStyle(Notification.DecoratedCustomViewStyle())
            } else {
                mBuilder25?.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }
            return this
        }

        fun setTicker(tickerText: CharSequence): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setTicker(tickerText)
            } else {
                mBuilder25?.setTicker(tickerText)
            }
            return this
        }

        fun setWhen(w: Long): Builder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder26?.setWhen(w)
            } else {
                mBuilder25?.setWhen(w)
            }
            return this
        }

    }

    /**
     * Posts whatever notification was last built; call builder() or updateNotification first so it
     * reflects the current builder state.
     */
    fun notify(id: Int) {
        manager.notify(id, notification)
    }

    /**
     * Using the same id later in updateNotification replaces this foreground notification in place
     * rather than adding a second one.
     */
    fun startForeground(service: Service, id: Int) {
        service.startForeground(id, notification)
    }

    fun stopForeground(service: Service) {
        // Passing true also removes the notification, not just the foreground state.
        service.stopForeground(true)
    }

    /**
     * 更新步数，里程，热量
     */
    fun updateNotification(id: Int, title: String, text: String, stepNum: String, km: String, calories: String) {
        // In review state nothing is rebuilt or posted, so the previously shown notification stays
        // as it was.
        if (Constants.DYNAMIC_REVIEW_STATE) {
            Log.d("initRemoteViews", "in...2")
            return
        }
        // Re-inflates the views first so the texts below go into the RemoteViews currently
        // attached to the builder, before build() captures them.
        builder.initRemoteViews()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Empty title or text is skipped, and because the builders persist, the notification
            // keeps the previous title or text.
            if (!TextUtils.isEmpty(text)) {
                mBuilder26?.setContentText(text)
            }
            if (!TextUtils.isEmpty(title)) {
                mBuilder26?.setContentTitle(title)
            }
            // An empty stepNum skips all step, distance and calorie fields, even when km and
            // calories have values. For example, stepNum "1200", km "0.8" and calories "45" set
            // the km field to "0.8公里" and the calories field to "45 千卡", with a space. The
            // collapsed view gets steps and km but no calories.
            if (!TextUtils.isEmpty(stepNum)) {
                if (remoteViews != null) {
                    remoteViews?.setTextViewText(R.id.stepNum_txt, stepNum)
                    remoteViews?.setTextViewText(R.id.km_txt, km + "公里")
                    remoteViews?.setTextViewText(R.id.calories_txt, "$calories 千卡")
                }
                remoteViews2?.setTextViewText(R.id.stepNum_txt, stepNum)
                remoteViews2?.setTextViewText(R.id.km_txt, km + "公里")
            }
            // newcomer is a process-wide companion flag, set outside this method, that picks the
            // go_btn label on both views.
            if (newcomer) {
                remoteViews?.setTextViewText(R.id.go_btn, "领5000金币")
                remoteViews2?.setTextViewText(R.id.go_btn, "领5000金币")
            } else {
                remoteViews?.setTextViewText(R.id.go_btn, "去领金币")
                remoteViews2?.setTextViewText(R.id.go_btn, "去领金币")
            }
            notification = mBuilder26?.build()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!TextUtils.isEmpty(text)) {
                mBuilder25?.setContentText(text)
            }
            if (!TextUtils.isEmpty(title)) {
                mBuilder25?.setContentTitle(title)
            }
            if (!TextUtils.isEmpty(stepNum)) {
                // On Vivo initRemoteViews attaches no expanded view here, so the shared
                // remoteViews is left alone.
                if (remoteViews != null && !ROMUtil.isVivo()) {
                    remoteViews?.setTextViewText(R.id.stepNum_txt, stepNum)
                    remoteViews?.setTextViewText(R.id.km_txt, km + "公里")
                    remoteViews?.setTextViewText(R.id.calories_txt, "$calories 千卡")
                }
                remoteViews2?.setTextViewText(R.id.stepNum_txt, stepNum)
                remoteViews2?.setTextViewText(R.id.km_txt, km + "公里")
            }
            if (newcomer) {
                if (!ROMUtil.isVivo())
                    remoteViews?.setTextViewText(R.id.go_btn, "领5000金币")
                remoteViews2?.setTextViewText(R.id.go_btn, "领5000金币")
            } else {
                if (!ROMUtil.isVivo())
                    remoteViews?.setTextViewText(R.id.go_btn, "去领金币")
                remoteViews2?.setTextViewText(R.id.go_btn, "去领金币")
            }
            notification = mBuilder25?.build()
        } else {
            if (!TextUtils.isEmpty(text)) {
                mBuilder25?.setContentText(text)
            }
            if (!TextUtils.isEmpty(title)) {
                mBuilder25?.setContentTitle(title)
            }
            // Below API 24 only the single noti_bar3 view exists, and it shows steps and km but no
            // calories.
            if (!TextUtils.isEmpty(stepNum)) {
                if (remoteViews3 != null) {
                    remoteViews3?.setTextViewText(R.id.stepNum_txt, stepNum)
                    remoteViews3?.setTextViewText(R.id.km_txt, km + "公里")
                }
            }
            if (newcomer) {
                remoteViews3?.setTextViewText(R.id.go_btn, "领5000金币")
            } else {
                remoteViews3?.setTextViewText(R.id.go_btn, "去领金币")
            }
            notification = mBuilder25?.build()
        }
        // The notification is always posted under the given id, replacing any notification already
        // shown with that id.
        manager.notify(id, notification)
    }

    /**
     * Shared across every NotificationApiCompat and Builder in the process: a later
     * initRemoteViews from any instance replaces the views others write to.
     */
    companion object {
        const val TAG = "NotificationApiCompat"
        var remoteViews: RemoteViews? = null
        var remoteViews2: RemoteViews? = null
        var remoteViews3: RemoteViews? = null
        var newcomer: Boolean = false
    }
}
