package com.telvetia.mt.protocol.talk

import com.pelridor.meap.mas.tas.bean.TasBean
import com.telvetia.mt.core.utils.FileUtils2
import com.telvetia.mt.protocol.TSProtocol
import response.TasBeanHolder
import java.io.File

/**
 * 즐겨찾기 대표사진 등록
 *
 * @property fvrtGroupIdnfr 즐겨찾기 아이디
 * @property filePath 대표사진 파일 경로
 */
class V2_PPFVGP100_FavoriteGroupRegProfile(
    val fvrtGroupIdnfr: Int, // 즐겨찾기 아이디
    val filePath: String // 대표사진 파일 경로
) : TSProtocol("TALK", "PPFVGP100") {
    var responseUrl: String  = ""   // 업로드된 파일의 다운로드 URL

    override fun makeBody(): TasBean {
        val body = TasBean()

        body.setValue("fvrtGroupIdnfr", fvrtGroupIdnfr)
        // The file name is taken from the path, and the File itself is attached as fileData.
        body.setValue("fileName", FileUtils2.getFileName(filePath))
        body.setValue("fileData", File(filePath))

        return body
    }

    override fun processResponse(response: TasBeanHolder) {
        super.processResponse(response)
        // responseUrl keeps its empty default unless the call succeeded.
        if (isSuccess) {
            responseUrl = response.current.getValue("url", String::class.java)
        }
    }

}
