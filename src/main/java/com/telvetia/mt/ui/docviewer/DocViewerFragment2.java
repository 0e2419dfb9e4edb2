/*
 * Loads a document page by page. requestPage issues a LetterTdvRequester whose reply reaches
 * docViewerHandler, which calls downloadPage with the page's URL. downloadPage fetches the bytes
 * over Retrofit, stores them in document, and calls requestPage for the next uncached page, so
 * pages keep loading until getNextFreePage returns -1. The first response sets the total page
 * count and builds the page views. Later responses are filed under their own page number, and the
 * view flips once pendingPage arrives.
 */
package com.telvetia.mt.ui.docviewer;

import android.annotation.SuppressLint;
import android.view.View;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.protocol.AttachmentDto;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.utils.img.ImageLoader;

import app.config2.ServerConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("HandlerLeak")
public class DocViewerFragment2 extends DocViewerFragment implements View.OnClickListener, View.OnKeyListener {
	private static final String TAG12 = DocViewerActivity.class.getSimpleName();
	
	/**
	 * Receives requester results and passes each successful page reply back to downloadPage.
	 */
	private BaseFragment.ResponseHandler docViewerHandler = new com.telvetia.mt.ui.docviewer.DocViewerHandler(this);
	
	private void showErrorDialog() {
		dialogManager.showMessageWithListener(getString(R.string.tion_prefs), context.getResources().getString(R.string.message_error), onDismissListener);
	}
	
	/**
	 * Download page.
	 *
	 * @param attachment
	 *            the attachment
	 * @param tasUrl
	 *            the tas url
	 */
	void downloadPage(final AttachmentDto attachment, final String tasUrl) {
		try {
			FileTransferApi restApi = new FileTransferApi(ServerConfig.getFileUrl());
			String header = ImageLoader.Companion.getInstance(context).createTsHeader();
			
			Call<ResponseBody> call = restApi.fetchWithHeader(tasUrl, header);
			
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					AppLogger.error(TAG12, "onFailure, mms part download fail : " + t.getMessage());
					// Failures, too, can arrive after the screen is gone.
					if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					showErrorDialog();
				}
				
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {
						AppLogger.error(TAG12, "onResponse, isSuc : " + response.isSuccessful() + ", code : " + response.code() + ", isDetached : " + isDetached() + ", isFinishing : " + (getActivity() == null || getActivity().isFinishing()));
						
						// Stops before touching document or dialogs once the fragment is detached
						// or its activity is missing or finishing.
						if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						
						if (response.isSuccessful()) {
							attachment.data = response.body().bytes();
							
							// If pageCount is zero or negative, the error is shown and the method
							// returns before documentLoaded is set, so the next response comes
							// back to this branch.
							if (!documentLoaded) {
								int pageCount = attachment.totalPage;
								document.setTotalPageCount(pageCount);
								
								if (pageCount == 1) {
									// The first response is always stored as page 1, whichever
									// page was asked for.
									document.setPageBytes(1, attachment.data);
								} else if (pageCount > 1) {
									document.setPageBytes(1, attachment.data);
									// Returns the lowest page from 1 to the total that is not yet
									// cached, or -1. For example, with 5 pages and only page 1
									// stored, it returns 2.
									short nPage = document.getNextFreePage();
									if (nPage != -1) {
										requestPage(nPage);
									}
								} else {
									showErrorDialog();
									return;
								}
								
								documentLoaded = true;
								initPageViews();
							} else {
								// The data is filed under the page its own request asked for; startPage
								// may already name a later request.
								int pageIndex = attachment.page;
								document.setPageBytes(pageIndex, attachment.data);
								// Flips only when the page the user is waiting for has arrived,
								// then clears pendingPage so it will not flip again.
								if ((pendingPage != -1) && (pageIndex == pendingPage)) {
									flipToPage(pendingPage);
									pendingPage = -1;
								}
								
								short nPage = document.getNextFreePage();
								if (nPage != -1) {
									requestPage(nPage);
								}
								thumbnailAdapter.notifyDataSetChanged();
							}
						} else {
							// Reads and logs the error body before the dialog is shown.
							AppLogger.error(TAG12, "onResponse, err : " + new String(response.errorBody().bytes()));
							
							showErrorDialog();
						}
					} catch (IOException e) {
						e.printStackTrace();
						AppLogger.error(TAG12, "onResponse, IOException : " + e.getMessage());
						showErrorDialog();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog();
		}
	}
	
	/**
	 * Request page.
	 *
	 * @param p_pageNumber
	 *            the p_page number
	 */
	@Override
	protected void requestPage(int p_pageNumber) {
		// startPage tracks the latest request; each response is stored under its own request's
		// page.
		startPage = p_pageNumber;
		document.setInitialPage(p_pageNumber);
		// Records every page asked for, including pages requested again.
		requestedPages.add(p_pageNumber);
		
		AttachFile attach = new AttachFile();
		// The title carries the current page number as text. DocViewerHandler parses it back into
		// attachmentId.
		attach.setTitle((document.getCurrentPage()) + "");
		LetterTdvRequester tas = new LetterTdvRequester(context, docViewerHandler);
		
		tas.setParams(attach, p_pageNumber);
		tas.makeTasRequest();
		
		onProtocolResult(tas);
		
		if (thumbnailAdapter != null) {
			thumbnailAdapter.notifyDataSetChanged();
		}
	}
}
