/*
 * Shows one attachment inside a media viewer page and downloads attachments to the configured
 * download directory. newInstance fills the fragment's fields, and onCreateView then reads them to
 * pick a layout by content type. Content types 1 to 4 get a colored icon panel that forwards
 * clicks to the supplied listener, while any other type loads the file path as a bitmap and
 * attaches an ImageZoomHelper. startDownload runs FileDownloadTask: onPreExecute shows a progress
 * dialog, doInBackground streams the URL to disk and records an outcome in status, and
 * onPostExecute reports that outcome, either through a message dialog or by opening the file in
 * another app.
 */
package com.telvetia.mt.ui.mediabox;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import annotations.NotNull;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.mediabox.component.ImageZoomHelper;
import com.telvetia.mt.utils.img.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fragment holding a single AttachFile; every input arrives through newInstance, not through an
 * arguments Bundle.
 */
public class MediaItemFragment extends BaseFragment {
    private static final String TAG = "c";
    /**
     * onCreateView reads this without a null check, so newInstance must have set it first.
     */
    private AttachFile item;
    private ImageZoomHelper.MediaSelectionHandler selectionHandler;
    private View.OnClickListener clickListener;
    private int position = 0;
    /**
     * Passed with allowDelete to ImageZoomHelper, and only when the bitmap branch loads
     * successfully; the icon layouts ignore both flags.
     */
    private boolean allowSelection = false;

    private boolean allowDelete = true;

    @Override protected void initViews() {}

    /**
     * Assigns every dependency straight to fields, including a new DialogManager bound to the
     * given context, which both onCreateView and the download task use.
     */
    public static MediaItemFragment newInstance(Context context, AttachFile item, int position,
            boolean isSelect, boolean allowDelete, ImageZoomHelper.MediaSelectionHandler handler,
            View.OnClickListener clickListener) {
        MediaItemFragment mediaItemFragment = new MediaItemFragment();
        mediaItemFragment.item = item;
        mediaItemFragment.position = position;
        mediaItemFragment.allowSelection = isSelect;
        mediaItemFragment.allowDelete = allowDelete;
        mediaItemFragment.selectionHandler = handler;
        mediaItemFragment.clickListener = clickListener;
        mediaItemFragment.dialogManager = new DialogManager(context);
        mediaItemFragment.context = context;
        return mediaItemFragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        final LinearLayout backgroundLayout = v.findViewById(R.id.background_ll);
        final LinearLayout contentLayout = v.findViewById(R.id.content_ll);
        final ImageView iconView = v.findViewById(R.id.icon_iv);
        final LinearLayout errorLayout = v.findViewById(R.id.error_ll);
        final TextView errorText = v.findViewById(R.id.error_tv);
        final ImageView thumbView = v.findViewById(R.id.thumb_iv);
        final ProgressBar progressBar = v.findViewById(R.id.status_progress);
        // Content type picks the layout: types 1 and 2 differ only in the icon drawable, types 3
        // and 4 share an extension-based colored panel, and any other value is treated as a
        // loadable bitmap.
        if (1 == item.getContentType()) {
            progressBar.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);

            backgroundLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            // Subtype 40 shows the original file name under the icon; otherwise the caption row is
            // hidden and the content padding is cleared.
            if (item.getMessageSubType() == 40) {
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(item.getOriginFileName());
            } else {
                errorLayout.setVisibility(View.GONE);
                contentLayout.setPadding(0, 0, 0, 0);
            }

            backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.vital));
            iconView.setImageResource(R.drawable.attach_file_image);
            // Tagging the icon with the item lets the shared clickListener find the tapped
            // attachment through view.getTag().
            iconView.setOnClickListener(clickListener);
            iconView.setTag(item);
        } else if (2 == item.getContentType()) {
            progressBar.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);

            backgroundLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            if (item.getMessageSubType() == 40) {
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(item.getOriginFileName());
            } else {
                errorLayout.setVisibility(View.GONE);
                contentLayout.setPadding(0, 0, 0, 0);
            }

            backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.vital));
            iconView.setImageResource(R.drawable.attach_file_movie);
            iconView.setOnClickListener(clickListener);
            iconView.setTag(item);
        } else if (3 == item.getContentType() || 4 == item.getContentType()) {
            progressBar.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);

            backgroundLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            String fileName = item.getOriginFileName();
            // Upper-casing makes the extension key independent of case for the color and icon
            // lookups below.
            String extension = FileUtils2.getExtension(fileName).toUpperCase();
            errorText.setText(fileName);

            // Fully qualified on purpose: this FileUtils2 is the class in com.telvetia.mt.utils,
            // not the imported core.utils one.
            backgroundLayout.setBackgroundColor(com.telvetia.mt.utils.FileUtils2.getFileColor(context, extension));
            iconView.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconSmallRes(context, extension));
            iconView.setOnClickListener(clickListener);
            iconView.setTag(item);
        } else {
            // Shows the spinner over the thumbnail while ImageLoader fetches item.getFilePath()
            // with a timeout value of 2000; the callbacks later swap the views.
            thumbView.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            ImageLoader.Companion.createRequest().withTimeout(2000).withUrl(item.getFilePath())
                    .load(new ImageLoader.LoadCallback() {
                        @Override public void onSuccess(@NotNull Bitmap bitmap) {
                            progressBar.setVisibility(View.GONE);
                            thumbView.setImageBitmap(bitmap);
                            // Zoom handling is attached only once a bitmap is in the view, so a
                            // failed load leaves no zoom helper.
                            ImageZoomHelper imageZoomHelper =
                                    new ImageZoomHelper(thumbView, allowSelection, allowDelete);
                            imageZoomHelper.setSelectionHandler(selectionHandler);
                            imageZoomHelper.attach();
                        }

                        // Falls back to the same icon panel used for non-image types, with an
                        // error icon and a generic error string in place of a file name.
                        @Override public void onFailure() {
                            thumbView.setVisibility(View.GONE);
                            backgroundLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                            backgroundLayout.setBackgroundColor(
                                    ContextCompat.getColor(context, R.color.vital));
                            iconView.setImageResource(R.drawable.pen_digital_diagram_ic_error);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setText(R.string.COMMON_ERROR_MSG_6119);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        return v;
    }

    /**
     * Packs the arguments into the four strings FileDownloadTask reads by index: URL, type, name
     * and auto-open flag. fileType becomes its decimal text, e.g. 3 becomes "3", and
     * doInBackground parses it back.
     */
    public void startDownload(String fileUrl, short fileType, String fileName, String isAutoOpen) {
        new FileDownloadTask().execute(fileUrl, fileType + "", fileName, isAutoOpen);
    }

    /**
     * Runs the download off the main thread; doInBackground writes status and onPostExecute reads
     * it, and the String result is always null.
     */
    private class FileDownloadTask extends AsyncTask<String, String, String> {
        private static final int STATUS_SUCCESS = 0;
        private static final int STATUS_ERROR = 1;
        private static final int STATUS_STORAGE_FULL = 2;

        /**
         * Stays STATUS_SUCCESS unless a storage check fails or an exception is thrown.
         */
        int status = STATUS_SUCCESS;
        String fileName = null;
        /**
         * doInBackground replaces these defaults from its parameters; they remain only if an
         * exception comes before those assignments, and status is then STATUS_ERROR.
         */
        short fileType = 3;
        boolean autoOpen = true;

        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {
                String fileUrl = FileUtils2.normalizePath(f_url[0]);

                // Index 1 is the type and index 3 the auto-open flag, matching the order of
                // startDownload's execute call.
                fileType = (short) StringUtils3.parseInt(f_url[1]);
                autoOpen = StringUtils3.parseBoolean(f_url[3]);

                AppLogger.debug(TAG, "fileUrl : " + fileUrl);

                fileName = f_url[2];
                String extension = FileUtils2.getExtension(fileName);
                String name = FileUtils2.getFileName(fileName);
                int bytes = -1;
                try {
                    // Length is counted in UTF-8 bytes, not characters; if encoding fails, bytes
                    // stays -1 and no truncation happens.
                    bytes = name.getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(TAG, e.getMessage());
                    }
                }
                AppLogger.debug(TAG, "name 1. : " + name + ", rawNameLength = " + bytes);
                // A name of 200 or more UTF-8 bytes keeps its first 70 characters, and the
                // extension is put back. For example, 100 three-byte characters make 300 bytes, so
                // "<100 chars>.pdf" becomes "<70 chars>.pdf". fileName is rebuilt too because
                // onPostExecute builds its file URI from it.
                if (bytes >= 200) {
                    name = name.substring(0, 70);
                    fileName = name + (android.text.TextUtils.isEmpty(extension) ? "" : "." + extension);
                }

                AppLogger.debug(TAG, "name 2. : " + name + ", len = " + name.length());
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength returns an int, and -1 when no length is sent; the copy loops
                // below branch on this value.
                long totalLength = connection.getContentLength();

                // A directory that cannot be created is reported the same way as a full disk.
                boolean result = FileUtils2.makeDirectories(AppConfig.Config.StorageConfig.DOWNLOAD_DIR);
                if (result) {
                    // Writing starts only when canFit accepts the expected length and
                    // availableStorage does not report -1; otherwise no output file is opened.
                    if (KeyboardUtils.canFit(totalLength) && KeyboardUtils.availableStorage() != -1) {
                        // url.openStream() opens a new connection for the body; the earlier
                        // connection only supplied the length.
                        input = new BufferedInputStream(url.openStream());
                        // resolveDownloadFile rejects names that leave DOWNLOAD_DIR; its
                        // IOException reaches the catch below and sets STATUS_ERROR.
                        output = new FileOutputStream(resolveDownloadFile(fileName));
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count = 0;

                        // Known length: reads until total reaches it and publishes whole
                        // percentages, e.g. after 1024 of 4096 bytes the text "25" is sent.
                        if (totalLength > -1) {
                            // A stream ending early yields -1, which makes the write fail
                            while (totalLength > total) {
                                count = input.read(data);
                                total += count;
                                publishProgress(""+(int)((total*100)/totalLength));
                                output.write(data, 0, count);
                            }
                        } else {
                            if (totalLength == -1) {
                                // Unknown length: copies until read reports end of stream.
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    publishProgress(""+(int)((total*100)/totalLength));
                                    output.write(data, 0, count);
                                }
                                publishProgress(""+(int)((total*100)/total));
                            }
                        }
                        // Closes the streams on the success path; the finally block closes them
                        // again when an exception skips these lines.
                        output.flush();
                        output.close();
                        input.close();
                    } else {
                        //용량부족
                        status = STATUS_STORAGE_FULL;
                    }
                } else {
                    status = STATUS_STORAGE_FULL;
                }
            } catch (Exception e) {
                status = STATUS_ERROR;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    // already closed or the close failed; nothing else to release
                }
            }
            return null;
        }

        /**
         * Canonicalizes the download directory and DOWNLOAD_DIR + name, then walks up the target's
         * parents until it meets the base; reaching null means the base is not an ancestor and an
         * IOException is thrown. The name is appended to the DOWNLOAD_DIR string with no separator
         * added. For example, when DOWNLOAD_DIR ends in a separator, "../x" canonicalizes to a
         * sibling of the directory and is refused.
         */
        private File resolveDownloadFile(String name) throws IOException {
            File base = new File(AppConfig.Config.StorageConfig.DOWNLOAD_DIR).getCanonicalFile();
            File target = new File(AppConfig.Config.StorageConfig.DOWNLOAD_DIR + name).getCanonicalFile();
            File parent = target.getParentFile();
            while (parent != null && !parent.equals(base)) {
                parent = parent.getParentFile();
            }
            if (parent == null) {
                throw new IOException("File name outside download directory: " + name);
            }
            return target;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (status == STATUS_STORAGE_FULL) {
                Toast.makeText(context, R.string.storage_is_full, Toast.LENGTH_SHORT).show();
            } else if (status == STATUS_ERROR) {
                Toast.makeText(context, R.string.chat_download_failed, Toast.LENGTH_SHORT).show();
            } else {
                // Types other than 3 and 4, and documents with autoOpen true, go to the media
                // scanner and get a dialog naming the type and DOWNLOAD_DIR; only documents with
                // autoOpen false are opened at once.
                if ((3 != fileType && 4 != fileType) || autoOpen) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + AppConfig.Config.StorageConfig.DOWNLOAD_DIR + fileName)));

                    String contentType = "";
                    // Type 0 gets the image label, 1 movie, 2 music, and 3 or 4 document; any
                    // other value leaves the dialog title empty.
                    if (0 == fileType) {
                        contentType = context.getResources().getString(R.string.download_success_image);
                    } else if (1 == fileType) {
                        contentType = context.getResources().getString(R.string.download_success_movie);
                    } else if (2 == fileType) {
                        contentType = context.getResources().getString(R.string.download_success_music);
                    } else if (3 == fileType
                            || 4 == fileType) {
                        contentType = context.getResources()
                                .getString(R.string.download_success_document);
                    }

                    String msg = String.format(
                            context.getResources().getString(R.string.download_success),
                            AppConfig.Config.StorageConfig.DOWNLOAD_DIR);
                    dialogManager.showMessage(contentType, msg);
                } else {
                    try {
                        AppLogger.debug(TAG, "mFileName : " + fileName);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String ext = "application/unknown";
                        // The MIME type follows the upper-cased extension, e.g. "plan.XLSX" gives
                        // "application/vnd.ms-excel", and an unlisted extension keeps
                        // "application/unknown".
                        String type = FileUtils2.getExtension(fileName).toUpperCase();
                        if ("PDF".equals(type)) {
                            ext = "application/pdf";
                        } else if ("PPT".equals(type)
                                || "PPTX".equals(type)) {
                            ext = "application/vnd.ms-powerpoint";
                        } else if ("DOC".equals(type)
                                || "DOCX".equals(type)) {
                            ext = "application/msword";
                        } else if ("XLS".equals(type)
                                || "XLSX".equals(type)) {
                            ext = "application/vnd.ms-excel";
                        } else if ("HWP".equals(type)) {
                            ext = "application/x-hwp";
                        } else if ("TXT".equals(type)) {
                            ext = "text/plain";
                        } else if ("HTML".equals(type)) {
                            ext = "text/html";
                        }

                        AppLogger.debug(TAG, "mimeType : " + ext);
                        intent.setDataAndType(
                                Uri.parse("file://" + AppConfig.Config.StorageConfig.DOWNLOAD_DIR + fileName),
                                ext);
                        // If no installed app takes this intent, ActivityNotFoundException leads
                        // to the confirm dialog below; any other failure is only logged.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLogger.error(TAG, "NOT FOUND FileViewer!!!");
                        // One dismiss listener opens the app store page through ACTION_VIEW and
                        // only logs a failure; the other does nothing.
                        dialogManager.showCustomConfirm(
                                context.getResources()
                                        .getString(R.string.no_applications_to_open_file),
                                new DialogInterface.OnDismissListener() {
                                    @Override public void onDismiss(DialogInterface dialog) {
                                        try {
                                            Uri uri = Uri.parse("https://play.google.com/store/apps");
                                            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                                            context.startActivity(mIntent);
                                        } catch (Exception ex) {
                                            AppLogger.error(TAG, ex.getMessage());
                                        }
                                    }
                                }, context.getResources().getString(R.string.search_by_app_store),
                                new DialogInterface.OnDismissListener() {
                                    @Override public void onDismiss(DialogInterface dialog) {
                                    }
                                }, context.getResources().getString(R.string.ok));
                    } catch (Exception e) {
                        AppLogger.error(TAG, e.getMessage());
                    }
                }
            }

            // Runs for every outcome, including the storage and error cases, and resets the bar to
            // 0 before the progress dialog is dismissed.
            publishProgress("0");
            dialogManager.dismissProgress();
        }

        @Override protected void onProgressUpdate(String... progress) {
            // Each progress string must be a decimal integer, as built in doInBackground, because
            // parseInt runs here on the main thread.
            dialogManager.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Shows the progress dialog before doInBackground starts; onPostExecute closes it with
         * dismissProgress.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            dialogManager.showProgress(context.getResources()
                    .getString(R.string.COMMON_LABEL_DOWNLOADING), 1);
        }
    }
}
