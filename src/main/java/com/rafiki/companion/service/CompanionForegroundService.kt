package com.rafiki.companion.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.kiosk.AppComponent
import app.kiosk.AppContextHolder
import app.kiosk.KioskWatchdog
import app.kiosk.LocationTracker
import com.rafiki.companion.ui.CompanionActivity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CompanionForegroundService : Service() {
    private lateinit var holder: AppContextHolder
    private lateinit var locationTracker: LocationTracker

    override fun onCreate() {
        super.onCreate()
        holder = AppContextHolder(applicationContext)
        val component = AppComponent.get(this)
        locationTracker = LocationTracker(this, component.apiClient, component.deviceAuthManager)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Rafiki", NotificationManager.IMPORTANCE_LOW),
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("Rafiki")
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        holder.scope.launch(block = KioskWatchdog(holder))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        holder.kioskManager = CompanionActivity.kioskManager
        locationTracker.start()
        return START_STICKY
    }

    override fun onDestroy() {
        holder.scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHANNEL_ID = "companion"
        private const val NOTIFICATION_ID = 1

        @JvmStatic
        fun start(context: Context) {
            context.startForegroundService(Intent(context, CompanionForegroundService::class.java))
        }
    }
}
