@file:JvmName("ImageUtilKt")

package com.telvetia.mt.constants

import android.graphics.Bitmap
import android.widget.ImageView
import com.telvetia.mt.R
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.utils.img.ImageLoader

/**
 * 객체의 클래스 단순 이름을 반환하는 확장 함수
 *
 * @return 객체의 클래스 단순 이름 (패키지명 제외)
 */
fun Any.simpleNameOf(): String = this::class.java.simpleName

/** The same name, for callers that pass the object or read it as a property. */
@JvmName("simpleNameOfObject")
fun simpleNameOf(obj: Any): String = obj.simpleNameOf()

val Any.simpleNameOf: String
    get() = simpleNameOf()

/**
 * 두 개의 OrgMember 리스트를 ID 기준으로 병합하는 함수
 *
 * member의 각 ID에 대해 익명(anonymity) 리스트에서 같은 ID의 멤버를 찾아 결과에 추가하며,
 * 같은 ID는 한 번만 추가됨. 익명 데이터가 없는 멤버는 결과에 포함되지 않음
 *
 * @param anonymity 익명화 처리된 멤버 리스트 (결과에 들어가는 데이터)
 * @param member 일반 멤버 리스트 (ID 순서와 대상을 정함)
 * @return ID 기준으로 병합된 OrgMember 리스트
 */
fun mergeByKey(anonymity: List<OrgMember>, member: List<OrgMember>): List<OrgMember> {
    // The result keeps the order of `member`. Each ID appears at most once. An empty `member`
    // gives an empty list.
    val result = ArrayList<OrgMember>()
    for (m in member) {
        // 같은 ID가 이미 결과에 있으면 스킵
        if (result.any { it.id == m.id }) continue

        // 익명 데이터에서 찾기
        val anon = anonymity.firstOrNull { it.id == m.id }
        if (anon != null) {
            // 익명 데이터가 있으면 추가
            result.add(anon)
        }
    }
    return result
}

/**
 * 데이터 업데이트를 UI에 전파하는 함수
 *
 * UpdateManager를 통해 등록된 리스너들에게 데이터 변경 알림을 전송
 *
 * @param updateCase 업데이트 타입
 * @param arg1 첫 번째 정수 인자 (예: 메시지 ID)
 * @param arg2 두 번째 정수 인자 (예: 대화 ID)
 * @param obj1 업데이트 데이터 객체 1
 * @param obj2 업데이트 데이터 객체 2
 */
fun dispatchUpdate(updateCase: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?) {
    UpdateManager.getInstance().notifyUpdate(updateCase, arg1, arg2, obj1, obj2)
}

/**
 * ImageView에 URL로 이미지를 로드하거나 기본 이미지(placeholder)를 설정하는 함수
 *
 * URL이 제공된 경우 해당 URL에서 이미지를 로드하며,
 * URL이 없거나 로드 실패 시 지정된 placeholder 이미지를 표시
 *
 * @param imageView 이미지를 표시할 대상 ImageView
 * @param url 이미지를 로드할 URL (null 또는 빈 문자열이면 placeholder 사용)
 * @param placeholderRes 이미지 로드 실패 또는 URL이 없을 때 표시할 기본 이미지 리소스 ID
 */
fun setImageOrPlaceholder(imageView: ImageView, url: String?, placeholderRes: Int) {
    // No tag check is made here. The callback writes to the view whenever the load finishes.
    if (url.isNullOrEmpty()) {
        imageView.setImageResource(placeholderRes)
        return
    } else {
        val loader = ImageLoader.with(url)
        loader.load(object : ImageLoader.LoadCallback {
            override fun onFailure() {
                imageView.setImageResource(placeholderRes)
            }

            override fun onSuccess(bitmap: Bitmap) {
                imageView.setImageBitmap(bitmap)
            }

        })
    }
}

/**
 * 리스트 행(row) 이미지용 비동기 이미지 업데이트 함수
 *
 * View Tag에 URL을 기록하여, 로드가 끝났을 때 태그가 다른 URL로 바뀌었으면 이미지를 적용하지 않음
 *
 * @param imageView 이미지를 표시할 대상 ImageView
 * @param url 이미지를 로드할 URL (null 또는 빈 문자열이면 placeholder 사용)
 * @param placeholderRes 이미지 로드 실패 또는 URL이 없을 때 표시할 기본 이미지 리소스 ID
 */
fun updateRowImageAsync(imageView: ImageView, url: String?, placeholderRes: Int) {
    if (url.isNullOrEmpty()) {
        // Clearing the tag stops any pending load from applying its bitmap here. It also keeps a
        // later call with a real URL from being skipped.
        imageView.setTag(R.id.imageview, "");
        imageView.setImageResource(placeholderRes)
    } else {
        AppLog.error("KotlinUtil", "updateRowImageAsync:" + imageView.getTag(R.id.imageview))
        // The tag stays set while a load is running, so a repeat call for the same URL does not
        // start a second request.
        if (url == imageView.getTag(R.id.imageview)) return;

        // The tag must be set before `start` so the callback can tell whether the view still wants
        // this URL.
        imageView.setTag(R.id.imageview, url);
        // Clearing the bitmap stops a reused row from showing its previous image while this one
        // loads.
        imageView.setImageBitmap(null)
        val loader = ImageLoader.with(url)
        loader.load(object : ImageLoader.LoadCallback {
            override fun onFailure() {
                AppLog.error("KotlinUtil", "onFail:" + url)
                try {
                    // Resetting the tag means a later call with the same URL loads it again
                    // instead of returning early.
                    if (url == imageView.getTag(R.id.imageview)) {
                        imageView.setTag(R.id.imageview, "")
                        imageView.setImageResource(placeholderRes)
                    }
                } catch (e: Exception) {
                    AppLog.error(this.simpleNameOf(), "updateRowImageAsync, Exception", e)
                }
            }

            override fun onSuccess(bitmap: Bitmap) {
                AppLog.error("KotlinUtil", "onLoad:" + url)
                try {
                    // The bitmap is applied only if the view still wants this URL. If the row has
                    // been rebound to another URL, the stale result is dropped.
                    if (url == imageView.getTag(R.id.imageview)) {
                        imageView.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    AppLog.error(this.simpleNameOf(), "updateRowImageAsync, Exception", e)
                }
            }

        })
    }
}
