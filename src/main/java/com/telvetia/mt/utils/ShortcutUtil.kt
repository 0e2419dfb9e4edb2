/*
 * Builds, registers and trims dynamic launcher shortcuts for talk rooms through
 * ShortcutManagerCompat. updateShortcuts clears all dynamic shortcuts, filters and sorts the
 * current user's rooms, then hands them to makeShortcutLoop. That loop builds up to four
 * shortcuts, one per IO coroutine, and registers the batch once the chain ends. Each shortcut gets
 * a bitmap from buildIconAndLabel, cropped to a circle by makeCircularBitmap, and an intent
 * carrying the room id, assembled in buildShortcutInfo. createRoomShortcut builds a single
 * shortcut synchronously and calls trimShortcuts before pushing it.
 */
package com.telvetia.mt.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.utils.img.ImageLoader
import talk.factory.TalkDAOFactory
import util.DpUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.preferences.PreferenceStore

class ShortcutUtil {
    companion object {
        /**
         * Category suffixes; buildShortcutInfo prefixes each with the package name, so they
         * resolve per application id.
         */
        private val CATEGORIES = listOf(
            ".category.TEXT_SHARE_TARGET",
            ".category.FILE_SHARE_TARGET"
        )

        /**
         * Appended to the package name to form the intent action that every shortcut launches
         * with.
         */
        const val ACTION_SUFFIX = ".action.shortcut"
        private const val DEFAULT_SIZE = 3

        /**
         * Decodes the room's resource icon; used whenever no face image is available.
         */
        private fun loadRoomIcon(context: Context, roomInfo: TalkRoom): Bitmap {
            val bitmap = BitmapFactory.decodeResource(
                context.resources,
                roomInfo.getIconRes()
            )

            return bitmap
        }

        // Uses the room's face image when it can be loaded, otherwise the room's resource icon.
        private fun buildIconAndLabel(context: Context, roomInfo: TalkRoom, timeout: Int = 5000): Pair<Bitmap, String> {
            val roomLabelText = roomInfo.getRoomLabel()
            // Only rooms with roomKind 0 try a network image, using label as its URL; all others
            // fall straight to the resource icon.
            val faceImgUrl: String = if (roomInfo.roomKind == 0) {
                roomInfo.label
            } else {
                ""
            }

            // The second element is the face URL when the image loaded, otherwise the room label;
            // it later travels as IMAGE_TAG in the shortcut intent.
            return if (faceImgUrl.isNotEmpty()) {
                val bitmap = ImageLoader.createRequest()
                    .withUrl(faceImgUrl)
                    .withMaxSize(500)
                    .withTimeout(timeout)
                    .getBitmap()

                if (bitmap != null) {
                    Pair(bitmap, faceImgUrl)
                } else {
                    Pair(loadRoomIcon(context, roomInfo), roomLabelText)
                }
            } else {
                Pair(loadRoomIcon(context, roomInfo), roomLabelText)
            }
        }

        /**
         * Center-crops the source to a square and masks it into a circle on a 108 dp transparent
         * bitmap.
         */
        private fun makeCircularBitmap(context: Context, bitmap: Bitmap): Bitmap {
            val bitmapSize = DpUtil.toPx(context, 108)
            val iconSize = DpUtil.toPx(context, 108)
            val stroke = DpUtil.toPx(context, 30)

            val output = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
            // Example: a 300x200 source gives size 200, x offset (300-200)/2 = 50 and y offset 0,
            // which crops the middle square.
            val size = Math.min(bitmap.width, bitmap.height)
            val newBitmap = Bitmap.createBitmap(
                bitmap,
                if (bitmap.width <= bitmap.height) 0 else (Math.max(bitmap.width, bitmap.height) - size) / 2,
                if (bitmap.width <= bitmap.height) (Math.max(bitmap.width, bitmap.height) - size) / 2 else 0,
                size,
                size
            )
            val canvas = Canvas(output)

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            canvas.drawARGB(0, 0, 0, 0)
            // The oval is drawn first so that SRC_IN below keeps bitmap pixels only where the oval
            // is opaque.
            canvas.drawOval(RectF(Rect(0, 0, bitmapSize, bitmapSize)), paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // iconSize equals bitmapSize here, so the destination rect spans the whole output from
            // 0 to bitmapSize.
            canvas.drawBitmap(
                newBitmap,
                Rect(0, 0, newBitmap.width, newBitmap.height),
                RectF(
                    (bitmapSize - iconSize) / 2.toFloat(),
                    (bitmapSize - iconSize) / 2.toFloat(),
                    iconSize + ((bitmapSize - iconSize) / 2.toFloat()),
                    iconSize + ((bitmapSize - iconSize) / 2.toFloat())
                ),
                paint
            )

            return output
        }

        private fun buildShortcutInfo(context: Context, roomInfo: TalkRoom, pair: Pair<Bitmap, String>): ShortcutInfoCompat {
            // The shortcut id is the room's messageId as a string; removeShortcutForRoom matches
            // on this same id.
            val shortcutBuilder = ShortcutInfoCompat.Builder(context, roomInfo.messageId.toString())
                .setShortLabel(roomInfo.title)
                .setLongLabel(roomInfo.title)
                .setIcon(IconCompat.createWithBitmap(makeCircularBitmap(context, pair.first)))
                .setIntent(
                    Intent("${context.packageName}$ACTION_SUFFIX")
                        .putExtra("ROOMID", roomInfo.messageId)
                        .putExtra("IMAGE_TAG", pair.second)
                )

            val shortcutInfo = shortcutBuilder
                .setCategories(CATEGORIES.map {
                    "${context.packageName}$it"
                }.toSet())
                .setLongLived(true)
                .build()

            return shortcutInfo
        }

        // Builds shortcuts for up to four rooms one after another, then registers them together.
        private fun makeShortcutLoop(
            context: Context,
            shortcutInfoList: MutableList<ShortcutInfoCompat>,
            targetList: List<TalkRoom>,
            index: Int
        ) {
            // Stops after index 3 or at the list end, so at most four shortcuts are registered,
            // and only if at least one was built.
            if (index >= targetList.size || index >= 4) {
                if (shortcutInfoList.size > 0) {
                    ShortcutManagerCompat.addDynamicShortcuts(context, shortcutInfoList)
                }
                return
            }

            val roomInfo = targetList[index]

            // Each step runs in a new IO coroutine and launches the next only after adding its own
            // shortcut. Network loads therefore happen in sequence and the shared list is appended
            // in order. updateShortcuts returns before this chain finishes.
            CoroutineScope(Dispatchers.IO).launch {
                val pair = buildIconAndLabel(context, roomInfo)
                shortcutInfoList.add(buildShortcutInfo(context, roomInfo, pair))
                makeShortcutLoop(context, shortcutInfoList, targetList, index + 1)
            }
        }

        fun updateShortcuts(context: Context) {
            // Clears existing dynamic shortcuts first so the rebuilt set replaces them rather than
            // adding to them.
            removeAllShortcuts(context)

            val userIdnfr = PreferenceStore.getInstance().getUserIdnfr()

            // A non-positive stored user id ends here, with all shortcuts already removed.
            if (userIdnfr <= 0) {
                return
            }

            val roomList = TalkDAOFactory.getRoomList(userIdnfr, false)

            val filteredList = mutableListOf<TalkRoom>()
            for (room in roomList) {
                // Rooms whose roomType is 3 get no shortcut.
                if (room.roomType.toInt() == 3) {
                    continue
                } else {
                    filteredList.add(room)
                }
            }

            // The list is sorted by LATEST before the loop, which takes the first four entries.
            val sortedList = RoomListUtil.sortRoomList(filteredList, RoomListUtil.SortType.LATEST)
            makeShortcutLoop(context, mutableListOf(), sortedList, 0)
        }

        fun createRoomShortcut(context: Context, roomInfo: TalkRoom): ShortcutInfoCompat {
            // Uses a 2 second image timeout instead of the 5 second default, and runs on the
            // caller's thread.
            val pair = buildIconAndLabel(context, roomInfo, 2_000)
            val shortcutInfo = buildShortcutInfo(context, roomInfo, pair)

            // Trims before pushing, so the count is checked against the existing list.
            trimShortcuts(context)
            ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfo)

            return shortcutInfo
        }

        fun removeShortcutForRoom(context: Context, roomId: String) {
            val list = ShortcutManagerCompat.getDynamicShortcuts(context)
            // Does nothing when no dynamic shortcut has that id.
            val shortcut = list.firstOrNull { it.id == roomId }
            if (shortcut != null) {
                ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(shortcut.id))
            }
        }

        fun removeAllShortcuts(context: Context) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        }

        fun trimShortcuts(context: Context) {
            val list = ShortcutManagerCompat.getDynamicShortcuts(context)

            // Each call removes only one shortcut, the last in the returned list, and only when
            // more than five exist.
            if (list.size > 5) {
                // 잘라낼 ShortcutInfo 들의 ID 값을 List 에 담음
                ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(list.last().id))
            }
        }
    }
}
