package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.protocol.TSProtocol

/**
 * 즐겨찾기 대표사진 삭제
 *
 * @property fvrtGroupIdnfr 즐겨찾기 아이디
 */
class V2_PPFVGP101_FavoriteGroupDelProfile(
    val fvrtGroupIdnfr: Int // 즐겨찾기 아이디
) : TSProtocol("TALK", "PPFVGP101") {
    var responseUrl: String  = ""   // 업로드된 파일의 다운로드 URL

    /**
     * Only the group id is sent. No file or name is needed to remove the picture.
     */
    override fun makeBody(): TasBean {
        val body = TasBean()

        body.setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)

        return body
    }
}
