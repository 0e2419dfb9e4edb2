/*
 * Starts one attachment source chosen by the "type" argument (image or video picker, document
 * chooser, camera photo, video capture or audio recorder), turns what comes back into AttachFile
 * entries and hands them to the host activity. initViews reads the arguments and calls
 * launchPicker once; the launch methods request permissions where needed and start an activity for
 * a request code. onActivityResult routes each code to a handler that fills attachList and calls
 * finishWithResult, or closes the host activity without a result. A single picked image and every
 * camera photo first pass through the crop activity, and handleCropResult builds their entry.
 * imageUri, imagePath and pickerLaunched are shared between the launch and result steps and
 * survive recreation through the saved state.
 */
package com.telvetia.mt.ui.attach;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.component.cropimage.manager.CropImageManager2;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StorageUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import image.ImageItem;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AttachPickFragment extends BaseFragment {

    private final static String TAG = "b";

    private static final String[] DOC_EXTENSIONS = {"pdf"
            , "html"
            , "htm"
            , "hwp"
            , "pptx"
            , "ppt"
            , "xls"
            , "xlsx"
            , "doc"
            , "docx"
            , "txt"
            , "pps"
            , "ppsx"
            , "zip"
            , "egg"
            , "alz"
            , "tar"
            , "tbz"
            , "tgz"
            , "jar"
            , "lzh"
            , "cab"
            , "lzr"
            , "iso"
            , "rar"
            , "psd"
            , "xlsm"};

    /**
     * Absolute path of the camera capture file, set only by takePhoto; it is passed to the crop
     * activity as "ImgPath", and handleCropResult deletes that file once the crop answers.
     */
    private String imagePath;
    /**
     * Content URI given to the crop activity as its data: the FileProvider URI of the camera
     * output, or the media-store URI of a single picked image, which is null when no media row
     * matches.
     */
    private Uri imageUri = null;
    /**
     * Keeps launchPicker from starting a second picker when the view is created again or the
     * fragment is restored; it is saved and restored with the instance state.
     */
    private boolean pickerLaunched = false;

    /**
     * Entries collected by whichever result handler runs; finishWithResult returns them under the
     * "list" extra.
     */
    private ArrayList<AttachFile> attachList = new ArrayList<>();
    /**
     * Paths the caller already holds, read from the arguments and null when that argument is
     * absent; it is forwarded to the pickers and reconciled in finishWithResult.
     */
    private ArrayList<String> alreadySelectedList = null;
    /**
     * Forwarded as "MaxFileSize" to the pickers and as EXTRA_SIZE_LIMIT, which counts bytes, to
     * video capture; 0 when the argument is missing.
     */
    private long maxSize;
    /**
     * Forwarded as "MaxNumber" to the image and video pickers; 0 when the argument is missing.
     */
    private int maxCount;

    @Override
    protected void initViews() {
        // getArguments() must be non-null here; a missing "type" yields null, and the host
        // activity is closed without starting anything.
        AttachmentType type = (AttachmentType) getArguments().getSerializable("type");
        maxCount = getArguments().getInt("maxCount");
        maxSize = getArguments().getLong("maxSize");
        alreadySelectedList = getArguments().getStringArrayList("alreadySelectedList");

        if(type == null) {
            getActivity().finish();
        } else {
            // The flag is set before launching so that a restored state, where it is already true,
            // skips the launch.
            if (!pickerLaunched) {
                pickerLaunched = true;
                launchPicker(type);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel under any request code closes the host with RESULT_CANCELED before any routing,
        // so the handlers only ever see results that were not cancelled.
        if(resultCode == FragmentActivity.RESULT_CANCELED) {
            getActivity().setResult(FragmentActivity.RESULT_CANCELED);
            getActivity().finish();
            return ;
        }

        // 5121 image pick, 12289 crop, 5126 file pick, 5129 open document, 5122 camera photo,
        // 5123 video pick, 5124 video record, 5125 audio record
        try {
            // A picked image, a camera photo and a crop all reach handleCropResult in the end,
            // because the first two start the crop activity, whose answer comes back under 12289.
            if (requestCode == 5121) {
                handlePickedImages(data);
            } else if (requestCode == 12289) {
                handleCropResult(data);
            } else if(requestCode == 5126) {
                handlePickedFiles(data);
            } else if (requestCode == 5129) {
                handleOpenDocumentResult(data);
            } else if (requestCode == 5122) {
                startCameraCrop(data);
            } else if (requestCode == 5123
                    || requestCode == 5124
                    || requestCode == 5125) {
                handlePickedMedia(requestCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().setResult(FragmentActivity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring these lets a camera or crop result that arrives after recreation still find
        // imageUri and imagePath, and keeps the picker from being launched again.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            imagePath = savedInstanceState.getString("imagePath");
            pickerLaunched = savedInstanceState.getBoolean("pickerLaunched");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read back in onCreate.
        outState.putParcelable("imageUri", imageUri);
        outState.putString("imagePath", imagePath);
        outState.putBoolean("pickerLaunched", pickerLaunched);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The picker is started from view creation, but only once per fragment state.
        initViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void handlePickedImages(Intent data) {
        // The list comes from the image picker; if it is absent, size() throws and
        // onActivityResult cancels the host.
        ArrayList<ImageFile> pickedImages = data.getParcelableArrayListExtra("ResultPickImage");

        // Exactly one image is sent to the crop activity; zero or several are added as they are,
        // so an empty list ends with an empty result.
        if (pickedImages.size() == 1) {
            imageUri = findMediaUri(pickedImages.get(0).getPath());
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra("CROP_ACTIVITY_TITLE" , context.getResources().getString(R.string.cropimg4));
            intent.putExtra("CROP_ACTIVITY_BUTTON" , context.getResources().getString(R.string.save));
            intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", true);
            // Passes the current imagePath field, which only takePhoto assigns, so here it is null
            // unless an earlier capture or restored state set it.
            intent.putExtra("ImgPath", imagePath);
            intent.setData(imageUri);
            startActivityForResult(intent, 12289);
        } else {
            for (BaseFile image : pickedImages) {
                AttachFile attach = new AttachFile();
                // Content types used throughout this fragment: 0 for images, 1 for video, 2 for
                // audio recordings and 3 for picked files.
                attach.setContentType((short) 0);
                attach.setFilePath(image.getPath());
                attach.setOriginFileName(FileUtils2.getFileName(image.getPath()));
                attach.setOriginThumb(image.getPath());
                // The picker's size is stored as a decimal string.
                attach.setFileSize(image.getSize() + "");
                attachList.add(attach);
            }
            finishWithResult();
        }
    }

    @SuppressLint("Range")
    private Uri findMediaUri(String path) {
        Uri fileUri = null;

        try {
            fileUri = Uri.parse(URLEncoder.encode(path, StandardCharsets.UTF_8.toString()));
        } catch (Exception e) {
            // This overload of URLEncoder.encode uses the platform default charset, for when the
            // UTF-8 call throws.
            fileUri = Uri.parse(URLEncoder.encode(path));
        }

        String filePath = fileUri.getPath();
        String[] sWhereParams=new String[]{ filePath };
        Cursor imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ?", sWhereParams, null);
        // Only the first matching row is used; the cursor is closed on every branch before
        // returning.
        if (imagecursor.moveToNext()) {
            int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            imagecursor.close();

            return uri;
        } else {
            imagecursor.close();

            imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    "_data = ?", new String[]{path}, null);

            if (imagecursor.moveToNext()) {
                int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                imagecursor.close();
                return uri;
            }
            imagecursor.close();
        }

        return null;
    }

    private String copyImageToStorage(Uri uri) {
        String tempFilePath = "";
        ImageItem imgItem = CropImageManager2.makeImageList(context.getContentResolver(), uri, 1).getImageForUri(uri);
        if (imgItem != null) {

            Bitmap resizeImgData = imgItem.fullSizeBitmap(1440, 16777216);
            File file = new File(imgItem.getDataPath());
            File tempFile = new File(AppConfig.Config.StorageConfig.tempDir);
            String fileName = file.getName();

            int fileNameArr = fileName.split("\\.").length;
            String strFileName;
            if (fileNameArr > 1)
                strFileName = fileName.substring(0, fileName.lastIndexOf("."));
            else
                strFileName = fileName;

            // pick the first numbered name that does not exist yet
            int orgCnt = 0;
            do {
                orgCnt++;
                tempFilePath = tempFile.toString() + "/" + strFileName + "-" + orgCnt + ".jpg";
            } while (new File(tempFilePath).exists());

            try {
                int[] result = new int[1];
                CropImageManager2.addImage(imgItem.getTitle(), tempFile.toString(), strFileName + "-" + orgCnt + ".jpg", resizeImgData, null, result);
            } catch (Exception e) {
                AppLogger.warn(TAG, "store image fail, continue anyway", e);
            }

            tempFilePath = tempFile.toString() + "/" + strFileName + "-" + orgCnt + ".jpg";
        }

        return tempFilePath;
    }

    /**
     * The returned intent is not read: the photo is at imageUri, which takePhoto set as
     * EXTRA_OUTPUT, so this step depends on that field surviving recreation. A false FROM_ALBUM
     * flag tells the crop activity the image came from the camera rather than the picker.
     */
    private void startCameraCrop(Intent data) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("CROP_ACTIVITY_TITLE" , context.getResources().getString(R.string.cropimg4));
        intent.putExtra("CROP_ACTIVITY_BUTTON" , context.getResources().getString(R.string.save));
        intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", false);
        intent.putExtra("ImgPath", imagePath);
        intent.setData(imageUri);
        startActivityForResult(intent, 12289);
    }

    private void handlePickedFiles(Intent data) {
        // Each returned file becomes a type-3 entry with a path and a name but no size; an empty
        // list finishes with an empty result.
        ArrayList<NormalFile> pickedFiles = data.getParcelableArrayListExtra("ResultPickFILE");
        for (NormalFile pickedFile : pickedFiles) {
            String path = pickedFile.getPath();

            AttachFile attach = new AttachFile();
            attach.setContentType((short) 3);
            attach.setFilePath(path);
            attach.setOriginFileName(FileUtils2.getFileName(path));

            AppLogger.debug(TAG, "ContentType : " + attach.getContentType());
            AppLogger.debug(TAG, "DownUrl : " + attach.getFilePath());
            AppLogger.debug(TAG, "OrgFileName : " + attach.getOriginFileName());

            this.attachList.add(attach);
        }

        finishWithResult();
    }

    /**
     * Builds at most one entry from an audio recording (5125), a video pick (5123) or a video
     * capture (5124); without result data, or when no entry with a non-empty path can be built,
     * the host closes with no result set.
     */
    private void handlePickedMedia(int requestCode, Intent data) {
        if (data == null) {
            getActivity().finish();
            return;
        }

        AttachFile attach = null;
        if (requestCode == 5125) {
            String fileName = data.getStringExtra("AUDIO_RECORD_FILE_NAME");
            attach = new AttachFile();
            attach.setContentType((short) 2);
            String path = AppConfig.Config.StorageConfig.audioDir;
            // The recorder returns only a file name; the full path is audioDir followed directly
            // by that name, with no separator added.
            attach.setFilePath(path + fileName);
            attach.setOriginFileName(fileName);
            File file = new File(attach.getFilePath());
            // The size is read from disk; File.length() gives 0 if the file does not exist.
            attach.setFileSize("" + file.length());
        } else if (requestCode == 5123) {
            ArrayList<VideoFile> pickedVideos = data.getParcelableArrayListExtra("ResultPickVideo");
            // Only the first video is used, even if the picker returned several; an empty list
            // leaves attach null.
            if (pickedVideos.size() > 0) {
                String path = pickedVideos.get(0).getPath();

                attach = new AttachFile();
                attach.setContentType((short) 1);
                attach.setFilePath(path);
                attach.setOriginFileName(FileUtils2.getFileName(path));
                attach.setFileSize(pickedVideos.get(0).getSize() + "");
            }
        } else {
            // For a capture, the returned URI is resolved to a path, display name and size: either
            // by querying that URI directly or, for a document URI, by looking up its id in the
            // video media store.
            Uri uri = data.getData();
            String[] proj = {
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE
            };

            if (!DocumentsContract.isDocumentUri(context, uri)) {

                String scheme = uri.getScheme();
                String displayName = null;

                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        final int dispCol = cursor.getColumnIndexOrThrow(proj[0]);
                        final int dataCol = cursor.getColumnIndexOrThrow(proj[1]);
                        final int sizeCol = cursor.getColumnIndexOrThrow(proj[2]);

                        // Each row overwrites attach, so when several rows come back the last one
                        // wins.
                        do {
                            attach = new AttachFile();
                            attach.setContentType((short) 1);
                            attach.setFilePath(cursor.getString(dataCol));
                            attach.setOriginFileName(cursor.getString(dispCol));
                            attach.setFileSize(cursor.getString(sizeCol));
                        } while (cursor.moveToNext());
                    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        String path = uri.getPath();
                        if(!StringUtils3.isEmpty(path)) {
                            displayName = uri.getLastPathSegment();
                            attach = new AttachFile();
                            attach.setContentType((short) 1);
                            attach.setFilePath(path);
                            attach.setOriginFileName(displayName);
                        }
                    }
                } catch (Exception e) {
                    if(AppLogger.isDebugMode()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(TAG, e.getMessage());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                String docId = DocumentsContract.getDocumentId(uri);
                // The document id is split on ':' and the second part is used as the media _id;
                // for "video:42" the query becomes _id = "42".
                String[] split = docId.split(":");
                Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String selection = "_id=?";
                String[] selectionArgs = new String[]{
                        split[1]
                };

                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(contentUri, proj, selection, selectionArgs, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        final int dispCol = cursor.getColumnIndexOrThrow(proj[0]);
                        final int dataCol = cursor.getColumnIndexOrThrow(proj[1]);
                        final int sizeCol = cursor.getColumnIndexOrThrow(proj[2]);

                        do {
                            attach = new AttachFile();
                            attach.setContentType((short) 1);
                            attach.setFilePath(cursor.getString(dataCol));
                            attach.setOriginFileName(cursor.getString(dispCol));
                            attach.setFileSize(cursor.getString(sizeCol));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    if(AppLogger.isDebugMode()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(TAG, e.getMessage());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // Common exit for all three sources: only an entry with a non-empty file path is returned.
        if (attach != null && !StringUtils3.isEmpty(attach.getFilePath())) {
            AppLogger.debug(TAG, "ContentType : " + attach.getContentType());
            AppLogger.debug(TAG, "DownUrl : " + attach.getFilePath());
            AppLogger.debug(TAG, "OrgFileName : " + attach.getOriginFileName());
            attachList.add(attach);

            finishWithResult();
        } else {
            // No setResult is called here, so the host finishes with whatever result it already
            // has, RESULT_CANCELED by default.
            getActivity().finish();
        }
    }

    private void handleOpenDocumentResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // With multiple selection the chooser returns the URIs in ClipData; a single choice may
        // arrive only in getData(), which is used when there is no ClipData.
        ClipData clipdata = data.getClipData();
        if (clipdata != null) {
            for (int i = 0; i < clipdata.getItemCount(); i++) {
                uris.add(clipdata.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        for (Uri uri : uris) {
            AppLogger.error(TAG, "ACTION_OPEN_DOCUMENT, uri : " + uri);

            Cursor cursor = null;
            AttachFile attach = null;

            try {
                // Keeps read access to the document after restarts, since the entry stores the URI
                // string rather than a file path; pickDocument asked for a persistable grant so
                // this call can succeed. If it throws, this URI is skipped.
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String[] proj = {
                        OpenableColumns.DISPLAY_NAME,
                        MediaStore.Video.Media.DATA,
                        OpenableColumns.SIZE
                };

                cursor = context.getContentResolver().query(uri, proj, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    final int dispCol = cursor.getColumnIndexOrThrow(proj[0]);
                    final int dataCol = cursor.getColumnIndexOrThrow(proj[1]);
                    final int sizeCol = cursor.getColumnIndexOrThrow(proj[2]);

                    do {
                        attach = new AttachFile();
                        // The content type is derived from the display name, and the file path is
                        // the document URI string.
                        attach.setContentType(com.telvetia.mt.utils.FileUtils2.getFileType(cursor.getString(dispCol)));
                        attach.setFilePath(uri.toString());
                        attach.setOriginFileName(cursor.getString(dispCol));
                        attach.setFileSize(cursor.getString(sizeCol));
                    } while (cursor.moveToNext());
                } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    String displayName = uri.getPath();
                    if (!StringUtils3.isEmpty(displayName)) {
                        displayName = uri.getLastPathSegment();
                        attach = new AttachFile();
                        attach.setContentType(com.telvetia.mt.utils.FileUtils2.getFileType(displayName));
                        attach.setFilePath(uri.toString());
                        attach.setOriginFileName(displayName);
                    }
                }

                if (attach != null) {
                    // One file with an extension that is not allowed aborts the whole selection: a
                    // toast shows the extension, the host closes without a result, and entries
                    // already collected are dropped. The finally block still closes the cursor on
                    // this return.
                    if(!com.telvetia.mt.utils.FileUtils2.isAllowedExtension(getActivity(), attach.getOriginFileName())) {
                        Toast.makeText(getActivity(), getString(R.string.str_no_permission_extension, FileUtils2.getExtension(attach.getOriginFileName())), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return ;
                    }

                    attachList.add(attach);
                }
            } catch (Exception e) {
                if(AppLogger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(TAG, e.getMessage());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Reached after every URI is handled; URIs that failed are simply left out, so if all fail
        // the result is RESULT_OK with an empty list.
        finishWithResult();
    }

    private void handleCropResult(Intent data) {
        // The crop activity returned no data, so there is no image to attach.
        if (data == null) {
            Toast.makeText(context, R.string.no_valid_image, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        if (this.imagePath != null) {
            // Removes the camera's temporary capture before the cropped image is read, because the
            // crop activity writes its output to its own file.
            FileUtils2.deleteFile(this.imagePath);
        }

        // This local shadows the field, so from here on imagePath is the cropped file reported by
        // the crop activity.
        String imagePath = data.getStringExtra("image-path");
        String orgName = data.getStringExtra("org-name");

        if (imagePath == null) {
            Toast.makeText(context, R.string.no_valid_image, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {

            AttachFile attach = new AttachFile();
            attach.setContentType((short) 0);
            attach.setFilePath(imagePath);
            attach.setOriginFileName(orgName);
            attach.setOriginThumb(imagePath);
            File file = new File(imagePath);
            // The size is read from the cropped file on disk.
            attach.setFileSize("" + file.length());
            this.attachList.add(attach);

            finishWithResult();
        }
    }

    private void startAudioRecord() {
        Intent intent = new Intent(context, AudioRecorderActivity.class);
        // The recorder answers with the file name under "AUDIO_RECORD_FILE_NAME", which
        // handlePickedMedia reads.
        startActivityForResult(intent, 5125);
    }

    private void takePhoto() {
        String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA };
        // From Android 11 on only CAMERA is requested, because the capture file is shared through
        // FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = new String[] { Manifest.permission.CAMERA };
        }

        requestMissingPermissions(permission, new PermissionCallback() {
            @Override
            public void onDenied() { }

            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                FileUtils2.makeDirectories(AppConfig.Config.StorageConfig.dcimDir);

                // A millisecond timestamp makes the name different for each capture, such as
                // "tmp_1700000000000.jpg".
                String tmpFileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                File capturePath = new File(AppConfig.Config.StorageConfig.dcimDir, tmpFileName);

                // The authority, package name plus ".provider", must match the FileProvider
                // declared for this app, or getUriForFile throws.
                imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", capturePath);
                // Kept so the crop activity receives the capture path and handleCropResult can
                // delete the file afterwards.
                imagePath = capturePath.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.putExtra("return-data", true);
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);

                startActivityForResult(intent, 5122);
            }
        });
    }

    private void recordVideo() {
        String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = new String[] { Manifest.permission.CAMERA };
        }

        requestMissingPermissions(permission, new PermissionCallback() {
            @Override
            public void onDenied() { }

            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSize);
                // A quality value of 0 asks the camera app for low-quality video.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

                // The chooser lets the user pick which camera app records; the null title leaves
                // it to the system default.
                Intent chooserIntent = Intent.createChooser(intent, null);
                startActivityForResult(chooserIntent, 5124);
            }
        });
    }

    private void pickDocument() {
        // Any MIME type, several files at once and a persistable read grant; each returned URI is
        // checked against the allowed extensions in handleOpenDocumentResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 5129);
    }

    private void pickImages() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Permission by API level: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE on 11
        // and 12, WRITE_EXTERNAL_STORAGE below that. A denial closes the host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        requestPermission(permission, new PermissionCallback() {
            @Override
            public void onDenied() {
                getActivity().finish();
            }

            @Override
            public void onGranted() {
                // Without external storage the picker is not started; a toast is shown and the
                // host closes.
                if(StorageUtils.isExternalStorageAvailable()) {
                    Intent intent = new Intent(context, ImagePickActivity.class);
                    intent.putExtra("MaxNumber", maxCount);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("MaxFileSize", maxSize);
                    intent.putExtra("alreadySelectedList", alreadySelectedList);
                    startActivityForResult(intent, 5121);
                } else {
                    Toast.makeText(context, R.string.noSDMsg, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        });
    }

    private void pickVideos() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Same selection as pickImages, except Android 13 and later asks for READ_MEDIA_VIDEO; the
        // result arrives under 5123.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_VIDEO;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        requestPermission(permission, new PermissionCallback() {
            @Override
            public void onDenied() {
                getActivity().finish();
            }

            @Override
            public void onGranted() {
                if(StorageUtils.isExternalStorageAvailable()) {
                    Intent intent = new Intent(context, VideoPickActivity.class);
                    intent.putExtra("MaxNumber", maxCount);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("MaxFileSize", maxSize);
                    intent.putExtra("alreadySelectedList", alreadySelectedList);
                    startActivityForResult(intent, 5123);
                } else {
                    Toast.makeText(context, R.string.noSDMsg, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        });
    }

    private void launchPicker(AttachmentType attachmentType) {
        // Each type maps to one launcher, and each launcher's result comes back to
        // onActivityResult under its own request code.
        switch(attachmentType) {
            case IMAGE:
                pickImages();
                break;
            case VIDEO:
                pickVideos();
                break;
            case DOCUMENT:
                pickDocument();
                break;
            case CAMERA_IMAGE:
                takePhoto();
                break;
            case CAMERA_VIDEO:
                recordVideo();
                break;
            case AUDIO_RECODING:
                startAudioRecord();
                break;
        }
    }

    /**
     * Ends the host with RESULT_OK and the collected entries; when the caller gave no
     * already-selected list, the entries are returned as they are and no "deleteList" is added.
     */
    private void finishWithResult() {
        Intent intent = new Intent();

        if(alreadySelectedList == null || attachList == null) {
            intent.putParcelableArrayListExtra("list", this.attachList);
            getActivity().setResult(FragmentActivity.RESULT_OK, intent);
            getActivity().finish();
        } else {

            // already selected paths that were picked again are dropped from the new list,
            // the rest are reported as deleted
            ArrayList<String> deleteList = new ArrayList<>();
            AttachFile delFile;
            // Worked example: already selected ["a", "b"] and picked entries with paths a and c; a
            // matches and is removed, b has no match, so "list" holds c and "deleteList" holds b.
            for(String path : alreadySelectedList) {
                delFile = null;

                for(AttachFile attach : attachList) {
                    // Matching is exact string equality with the entry's file path (a URI string
                    // for documents), and only the first matching entry is removed for each path,
                    // so a duplicate pick stays in the list.
                    if(path.equals(attach.getFilePath())) {
                        delFile = attach;
                        break;
                    }
                }

                if(delFile != null) {
                    attachList.remove(delFile);
                } else {
                    deleteList.add(path);
                }
            }

            intent.putParcelableArrayListExtra("list", this.attachList);
            intent.putStringArrayListExtra("deleteList", deleteList);
            getActivity().setResult(FragmentActivity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
