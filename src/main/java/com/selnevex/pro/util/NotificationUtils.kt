/*
 * Builds and posts a notification from a PushPacket. showPushNotification loads the icon image,
 * cropped to a centred square, and the expanded image when hasMaximized is set, using blocking
 * Glide calls on an IO coroutine, then switches to Main for postNotification. postNotification
 * uses either the standard title and text layout or a custom RemoteViews layout. When an expanded
 * image is present it adds a big view with a highlighted title, then attaches a tap intent and
 * posts under an id taken from the tag or url. Any exception while building is printed and nothing
 * is posted.
 */
package com.selnevex.pro.util

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanSplashActivity
import com.selnevex.pro.data.config.PushPacket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NotificationUtils {

    @JvmStatic
    fun showPushNotification(context: Context, pushPacket: PushPacket) {
        // Glide's submit().get() blocks, so the loads run on IO; GlobalScope lets the work finish
        // after the caller returns.
        GlobalScope.launch(Dispatchers.IO) {
		val dpBitmap = loadBitmap(context, pushPacket.imageUrl)?.let(::cropToSquare)
		val expandedDpBitmap = if (pushPacket.hasMaximized) loadBitmap(context, pushPacket.maximizedImageUrl) else null
		withContext(Dispatchers.Main) {
			postNotification(context, pushPacket, dpBitmap, expandedDpBitmap)
		}
	}
    }

	@Suppress("INACCESSIBLE_TYPE")
	@SuppressLint("RestrictedApi")
	private fun postNotification(context: Context, pushPacket: PushPacket, bitmap: Bitmap?, bitmap1: Bitmap?) {
		try {
			val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			// On Android O and later, the channel must exist before notify; calling this again
			// with the same id does not create a second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mNotificationManager.createNotificationChannel(NotificationChannel("com.selnevex.pro", ResourceUtils.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))

			// The apply block assigns color after setColor, so colorPrimary is the colour the
			// notification ends up with.
			val mBuilder = NotificationCompat.Builder(context, "com.selnevex.pro").setTicker(pushPacket.title).setSmallIcon(R.drawable.ic_notification_icon).setAutoCancel(true).setColor(ResourceUtils.getColor(R.color.colorAccent)).apply { color = ResourceUtils.getColor(R.color.colorPrimary) }
			if (pushPacket.useStandardLayout) {
				mBuilder.setContentTitle(pushPacket.title)
				if (!pushPacket.text.isNullOrEmpty()) mBuilder.setContentText(pushPacket.text)
				bitmap?.let { mBuilder.setLargeIcon(it) }
			} else {
				val expandedView = RemoteViews(context.packageName, R.layout.custom_content_view)
				expandedView.setTextViewText(R.id.title, pushPacket.title)
				// A size of -1 keeps the layout's own text size; other values are read as dip.
				if (pushPacket.titleTextSize != -1) expandedView.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_DIP, pushPacket.titleTextSize.toFloat())
				expandedView.setTextViewText(R.id.text, pushPacket.text)
				if (pushPacket.textSize != -1) expandedView.setTextViewTextSize(R.id.text, TypedValue.COMPLEX_UNIT_DIP, pushPacket.textSize.toFloat())
				if (bitmap != null) expandedView.setImageViewBitmap(R.id.image, bitmap)
				mBuilder.setCustomContentView(expandedView)
			}

			// Without a loaded expanded image, no big view is set, even when hasMaximized is true.
			if (pushPacket.hasMaximized && bitmap1 != null) {
				val expandedView = RemoteViews(context.packageName, R.layout.custom_maximized_view)

				// The part of the title between "**" markers is highlighted
				val maximizedTitle = pushPacket.maximizedTitle
				// Example: "Get **50%** off" gives indexFirst 4; removing the first marker gives
				// "Get 50%** off", so lastIndex is 7; the final text "Get 50% off" is then styled
				// over 4..7, which covers "50%".
				val indexFirst = maximizedTitle.indexOf("**")
				var txt = maximizedTitle.replaceFirst("\\*\\*".toRegex(), "")
				val lastIndex = txt.lastIndexOf("**")
				txt = txt.replace("\\*\\*".toRegex(), "")

				val ss = SpannableStringBuilder(txt)
				// With a single marker, lastIndex is -1, so the marker is removed but nothing is
				// styled.
				if (indexFirst != -1 && lastIndex != -1) {
					ss.setSpan(TypefaceSpan("sans-serif"), indexFirst, lastIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
					ss.setSpan(RelativeSizeSpan(1.25f), indexFirst, lastIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
					ss.setSpan(ForegroundColorSpan(Color.rgb(255, 255, 255)), indexFirst, lastIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
				}

				expandedView.setTextViewText(R.id.title, ss)
				if (pushPacket.titleTextSize != -1) expandedView.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_DIP, pushPacket.titleTextSize.toFloat())
				if (pushPacket.maximizedText.isNullOrEmpty()) {
					expandedView.setViewVisibility(R.id.text, View.GONE)
				} else {
					expandedView.setTextViewText(R.id.text, pushPacket.maximizedText)
					if (pushPacket.maximizedTextSize != -1) expandedView.setTextViewTextSize(R.id.text, TypedValue.COMPLEX_UNIT_DIP, pushPacket.maximizedTextSize.toFloat())
				}
				if (pushPacket.maximizedSubText.isNullOrEmpty()) {
					expandedView.setViewVisibility(R.id.subtext, View.GONE)
				} else {
					expandedView.setViewVisibility(R.id.subtext, View.VISIBLE)
					expandedView.setTextViewText(R.id.subtext, pushPacket.maximizedSubText)
					if (pushPacket.maximizedSubTextSize != -1) expandedView.setTextViewTextSize(R.id.subtext, TypedValue.COMPLEX_UNIT_DIP, pushPacket.maximizedSubTextSize.toFloat())
				}
				expandedView.setImageViewBitmap(R.id.image, bitmap1)
				mBuilder.setCustomBigContentView(expandedView)
			}
			// A distinct request code per post keeps FLAG_UPDATE_CURRENT from overwriting the
			// intent of an earlier, still-shown notification.
			// Without a url the tap opens the splash with the push's ext.
			val tap = if (pushPacket.url != null) Intent(Intent.ACTION_VIEW, Uri.parse(pushPacket.url)) else Intent(context, UbanSplashActivity::class.java).setAction(Intent.ACTION_MAIN).putExtra("ext", pushPacket.ext)
			// FLAG_IMMUTABLE states the PendingIntent's mutability, which Android 12 and later
			// require.
			mBuilder.setContentIntent(PendingIntent.getActivity(context, SystemClock.uptimeMillis().toInt(), tap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

			// Pushes with the same tag, or with no tag and the same url, share an id and replace
			// each other; a null url hashes to 0.
			mNotificationManager.notify(if (!pushPacket.tag.isNullOrEmpty()) pushPacket.tag.hashCode() else pushPacket.url.hashCode(), mBuilder.build())
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * Any failure, including a null or unloadable url, yields null, so the caller simply omits
	 * that image.
	 */
	private fun loadBitmap(context: Context, url: String?): Bitmap? = try {
		Glide.with(context).asBitmap().apply { load(url) }.submit().get()
	} catch (e: Exception) {
		e.printStackTrace()
		null
	}

	/**
	 * The square is centred on the longer side; for example, 400x300 gives x offset 200 - 150 = 50
	 * and a 300x300 crop.
	 */
	private fun cropToSquare(bitmap: Bitmap): Bitmap = when {
		bitmap.width >= bitmap.height -> Bitmap.createBitmap(bitmap, bitmap.width / 2 - bitmap.height / 2, 0, bitmap.height, bitmap.height)
		else -> Bitmap.createBitmap(bitmap, 0, bitmap.height / 2 - bitmap.width / 2, bitmap.width, bitmap.width)
	}
}
