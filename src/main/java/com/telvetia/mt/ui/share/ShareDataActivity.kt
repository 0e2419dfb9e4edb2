/*
 * Handles content shared from other apps (one stream, several streams, or text) and a custom
 * shortcut action, then sends the result either to a talk conversation or to a share target
 * selector. If the user is not authenticated, it opens the login screen and stops there. Each
 * incoming stream URI is first checked against the app's own provider and data directory, then
 * copied into the share cache directory and wrapped as a ShareFile. Before each file share, the
 * cache is cleared, so copies left by an earlier share are deleted. All work runs inside onCreate,
 * and the activity then finishes, except on the login path.
 */
package com.telvetia.mt.ui.share

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.widget.Toast
import com.telvetia.mt.R
import com.telvetia.mt.TMTApplication
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.dto.ShareFile
import com.telvetia.mt.dto.ShareData
import com.telvetia.mt.ui.AppBaseActivity
import com.telvetia.mt.ui.main.LoginActivity
import com.telvetia.mt.ui.openShareTargetSelector
import com.telvetia.mt.ui.talk.TalkConversationActivity
import com.telvetia.mt.utils.FileUtils2
import app.preferences.PreferenceStore
import talk.factory.TalkDAOFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.ReadableByteChannel
import java.nio.channels.WritableByteChannel

/**
 * 외부 앱에서 공유 시 사용
 */
class ShareDataActivity : AppBaseActivity() {

    /**
     * Left empty because all handling happens in onCreate.
     */
    override fun initData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On this path the method returns before finish(), so this activity stays on the back
        // stack under the login screen.
        if (!TMTApplication.preferences.isAppAuth()) {
            val intent = Intent(mContext, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
            return
        }

        // Exceptions thrown by the handlers are caught here and shown as a toast, and finish()
        // still runs afterwards. These include a ClassCastException from a non-Uri stream, a
        // NumberFormatException from the shortcut ID, and a missing cursor column.
        try {
            when {
                intent?.action == Intent.ACTION_SEND -> {
                    // A null MIME type makes this comparison false, so a send with no type goes to
                    // the stream handler.
                    if (intent.type?.startsWith("text/") == true) {
                        handleSendText(intent)
                    } else {
                        handleSendImage(intent)
                    }
                }
                intent?.action == Intent.ACTION_SEND_MULTIPLE -> {
                    handleSendMultipleImages(intent)
                }
                // Without a ROOMID extra the room ID defaults to 0, and the conversation is opened
                // without any share data.
                intent?.action == "$packageName.action.shortcut" -> {
                    val roomId = intent.getIntExtra("ROOMID", 0)
                    startTalkConversation(roomId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "데이터 포맷 에러", Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    private fun handleSendImage(intent: Intent) {
        (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let { uri ->
            AppLog.error(TAG, "handleSendImage, Uri=$uri")
            // The cache is cleared only for file shares. A text share leaves earlier copies in
            // place.
            clearCache()
            // resolveShareFile returns null for rejected URIs, so the list can hold a null entry
            // instead of being empty.
            dispatchShare(ShareData(null, listOf(resolveShareFile(uri))))
        }
    }

    private fun handleSendMultipleImages(intent: Intent) {
        intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.let { uriList ->
            AppLog.error(TAG, "handleSendMultipleImages, Uri=$uriList")
            clearCache()
            // Each element is cast to Uri. Any other Parcelable throws, and the catch in onCreate
            // handles it.
            dispatchShare(ShareData(null, uriList.map { uri -> resolveShareFile(uri as Uri) }))
        }
    }

    private fun handleSendText(intent: Intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let { text ->
            AppLog.error(TAG, "handleSendText, text=$text")
            dispatchShare(ShareData(text, null))
        }
    }

    /** Content URI 또는 file URI 로부터 파일명/크기를 읽고 캐시 디렉터리에 복사합니다. */
    private fun resolveShareFile(uri: Uri): ShareFile? {
        // This check runs first, so a rejected URI is never queried or copied.
        if (isAppPrivateUri(uri)) {
            AppLog.error(TAG, "resolveShareFile, rejected Uri=$uri")
            return null
        }
        // The cursor is closed by use(). The DATA column is requested here but never read.
        contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE), null, null, null).use { cursor ->
            return if (cursor != null && cursor.moveToFirst()) {
                val fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                val fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
                // On a failed copy, this holds the URI string instead of a cache file path.
                val cachePath = copyUriToCache(this, uri)
                val fileType = FileUtils2.getFileType(fileName)
                ShareFile(fileName, cachePath, fileSize, fileType)
            } else if (uri.scheme == ContentResolver.SCHEME_FILE) {
                // This branch is for file URIs the resolver cannot describe. The name falls back
                // to the current time in milliseconds when the URI has no path segment.
                val fileName = uri.lastPathSegment ?: System.currentTimeMillis().toString()
                val cachePath = copyUriToCache(this, uri)
                // The size is measured on the copy. If the copy failed, the path is the URI
                // string, which usually names no file, so the length is 0.
                val fileSize = File(cachePath).length()
                val fileType = FileUtils2.getFileType(fileName)
                ShareFile(fileName, cachePath, fileSize, fileType)
            } else {
                null
            }
        }
    }

    private fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** 앱 내부 데이터 디렉터리의 파일이나 앱 자체 ContentProvider 를 가리키는 URI 인지 확인합니다. */
    private fun isAppPrivateUri(uri: Uri): Boolean {
        return try {
            when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> {
                    // A content URI without an authority is treated as private. An authority that
                    // no installed provider claims resolves to null, so the comparison is false
                    // and the URI is allowed.
                    val authority = uri.authority ?: return true
                    packageManager.resolveContentProvider(authority, 0)?.packageName == packageName
                }
                null, ContentResolver.SCHEME_FILE -> {
                    // For a scheme-less URI, the whole string is used as the path. Resolving
                    // canonicalPath removes ".." segments and symlinks, so a path like
                    // dataDir/../<pkg dir>/files/x is still caught.
                    val path = (if (uri.scheme == null) uri.toString() else uri.path) ?: return true
                    val target = File(path).canonicalPath
                    val dataDir = File(applicationInfo.dataDir).canonicalPath
                    // The separator is appended so that a sibling directory sharing the prefix,
                    // such as dataDir + "2", does not count as inside the data directory.
                    target == dataDir || target.startsWith(dataDir + File.separator)
                }
                else -> false
            }
        } catch (e: Exception) {
            // Any failure, such as an IOException from canonicalPath, counts as private, so the
            // URI is rejected.
            true
        }
    }

    /** 채팅방 ID로 대화방을 열어 공유 데이터를 전달합니다. */
    private fun startTalkConversation(roomId: Int, shareData: ShareData? = null) {
        try {
            // A failed room lookup lands in the outer catch and shows the room ID in a toast.
            val info = TalkDAOFactory.getRoomInfoById(roomId, PreferenceStore.getInstance().getUserIdnfr())
            try {
                val intent = android.content.Intent(this, com.telvetia.mt.ui.talk.TalkConversationActivity::class.java)
                intent.putExtra("IS_MYTALK", info.isMyTalk)
                intent.putExtra("ROOM_INFO", info)
                if (shareData != null) {
                    intent.putExtra("TALK_SHARE_DATA", shareData)
                }
                startActivity(intent)
            } catch (e: Exception) {
                // If starting with the share data fails, the conversation is opened again with
                // only the room extras.
                val intent = android.content.Intent(this, com.telvetia.mt.ui.talk.TalkConversationActivity::class.java)
                intent.putExtra("IS_MYTALK", info.isMyTalk)
                intent.putExtra("ROOM_INFO", info)
                startActivity(intent)
            }
        } catch (e: Exception) {
            showToast("대화방 호출 실패, room=$roomId")
        }
    }

    /** 30건 초과 가드 후 바로가기 ID가 있으면 해당 대화방으로, 없으면 공유 대상 선택으로 공유 데이터를 전달합니다. */
    private fun dispatchShare(shareData: ShareData) {
        // The count includes null entries from rejected URIs. A text share has no file list, so
        // its count is 0.
        val count = shareData.file?.size ?: 0
        if (count > 30) {
            Toast.makeText(this, getString(R.string.share_max_count_exceeded, 30), Toast.LENGTH_SHORT).show()
            return
        }
        // The shortcut ID arrives as a string and is parsed with toInt(). A non-numeric value
        // throws, and the exception reaches the catch in onCreate.
        val shortCutId = intent.getStringExtra("android.intent.extra.shortcut.ID")
        if (shortCutId != null && shortCutId.toInt() > 0) {
            if (shortCutId.toInt() > 0) {
                startTalkConversation(shortCutId.toInt(), shareData)
            } else {
                showToast("startFileShare fail ID=$shortCutId")
            }
        } else {
            // When there is no positive shortcut ID, the user picks the target.
            openShareTargetSelector(this, shareData)
        }
    }

    companion object {
        private val TAG = ShareDataActivity::class.java.simpleName
        fun getTag(): String = TAG

        /** URI 에서 로컬 캐시 디렉터리로 파일을 복사하고 절대 경로를 반환합니다. 실패 시 URI 문자열을 반환합니다. */
        fun copyUriToCache(context: Context, uri: Uri): String {
            // The mkdirs result is not checked. If the directory is still missing,
            // FileOutputStream throws, and the method falls through to returning the URI string.
            val cacheDir = File(AppConfig.Config.StorageConfig.shareDir)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            var inputChannel: ReadableByteChannel? = null
            var outputChannel: WritableByteChannel? = null
            try {
                // The file is named after the current time in milliseconds. On a clash, the name
                // becomes the time plus a random 0 to 99 until a free name is found.
                var cacheFile = File(cacheDir, "" + System.currentTimeMillis())
                while (cacheFile.exists()) {
                    cacheFile = File(cacheDir, "" + (System.currentTimeMillis() + (Math.random() * 100).toInt()))
                }

                val fileOutputStream = FileOutputStream(cacheFile)
                // If the resolver cannot open the URI, the URI's string form is opened directly as
                // a file path.
                val fileInputStream: InputStream? = try {
                    context.contentResolver.openInputStream(uri)
                } catch (e: FileNotFoundException) {
                    FileInputStream(uri.toString())
                }

                outputChannel = Channels.newChannel(fileOutputStream)
                inputChannel = Channels.newChannel(fileInputStream)

                copyChannel(inputChannel!!, outputChannel!!)
                // The absolute path is returned only after the whole stream has been copied.
                return cacheFile.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closing each channel also closes the stream it wraps. Close errors are ignored
                // so that the second close still runs.
                try { inputChannel?.close() } catch (e: Exception) {}
                try { outputChannel?.close() } catch (e: Exception) {}
            }
            // On failure the caller gets the URI string back, and a partly written cache file may
            // remain.
            return uri.toString()
        }

        /** DirectByteBuffer를 사용한 채널 복사 */
        @Throws(IOException::class)
        fun copyChannel(src: ReadableByteChannel, dest: WritableByteChannel) {
            // The copy uses a 16 KiB direct buffer that is reused for every read.
            val buffer: ByteBuffer = ByteBuffer.allocateDirect(1024 * 16)
            // After each write, compact() moves any bytes the destination did not accept to the
            // front of the buffer, so a partial write loses no data before the next read.
            while (src.read(buffer) != -1) {
                (buffer as Buffer).flip()
                dest.write(buffer)
                buffer.compact()
            }
            (buffer as Buffer).flip()
            // After end of stream, the bytes still in the buffer are written until it is empty.
            while (buffer.hasRemaining()) {
                dest.write(buffer)
            }
        }

        /** 공유 캐시 디렉터리의 모든 파일을 삭제합니다. */
        fun clearCache() {
            val shareDir = File(AppConfig.Config.StorageConfig.shareDir)
            if (shareDir.exists() && shareDir.isDirectory) {
                // listFiles() returns null on an I/O error, and the safe call then skips the loop.
                // A non-empty subdirectory cannot be deleted, and the log line records each delete
                // result.
                shareDir.listFiles()?.forEach { file ->
                    AppLog.error(getTag(), "F=${file.absolutePath}, D=${file.delete()}")
                }
            }
        }
    }
}
