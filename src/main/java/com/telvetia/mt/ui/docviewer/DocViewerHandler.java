/*
 * Handles LetterTdvRequester replies for DocViewerFragment2. For message 12443 it hides the
 * progress indicator. On success it builds an AttachmentDto from the request's page and total page
 * count and passes it, with the result URL, to downloadPage. On failure, or when the fragment has
 * no document, it shows an error dialog instead.
 */
package com.telvetia.mt.ui.docviewer;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.protocol.AttachmentDto;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.ui.BaseFragment;

class DocViewerHandler extends BaseFragment.ResponseHandler {
   
   private final DocViewerFragment2 owner;
   
   DocViewerHandler(final DocViewerFragment2 fragment) {
      // ResponseHandler is an inner class of BaseFragment, so the qualified super call binds the
      // fragment as its enclosing instance.
      fragment.super();
      owner = fragment;
   }
   
   @Override
   public void handleMessage(Message msg) {
      // The base handling runs first for every message, before the page-result case below.
      super.handleMessage(msg);
      
      switch (msg.what) {
         // document page result
         case 12443: {
            LetterTdvRequester request = (LetterTdvRequester) msg.obj;
            
            owner.dialogManager.hideProgress();
            
            if (request.isSuccess()) {
               AttachmentDto value = new AttachmentDto();
               // The title holds the page number text set in requestPage, so parseInt receives
               // digits.
               value.attachmentId = Integer.parseInt(request.attachDto.getTitle());
               // Both fields get the requested page, and downloadPage files later pages under
               // page.
               value.pageIndex = value.page = request.page;
               value.totalPage = request.result.totalPage;
               
               if (owner.document == null) {
                  owner.dialogManager.showMessageWithListener(owner.context.getResources().getString(R.string.message_document_not_found), owner.context.getResources().getString(R.string.message_error), owner.onDismissListener);
               } else {
                  owner.downloadPage(value, request.result.url);
               }
               
               break;
            } else {
               AppLogger.error(DocViewerActivity.class.getSimpleName(), "ProtocolHandlerConsts.PDV_DOCUMENT_RESULT_ID : " + request.getErrorMsg());
               owner.dialogManager.showMessageWithListener(request.getErrorMsg(), owner.context.getResources().getString(R.string.message_error), owner.onDismissListener);
               
               break;
            }
         }
      }
   }
}
