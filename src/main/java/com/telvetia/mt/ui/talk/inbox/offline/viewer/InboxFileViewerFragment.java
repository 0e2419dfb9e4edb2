/*
 * Shows one attachment from a model shared with the host activity, picking one of four areas: the
 * thumbnail, the media document, the file, or the full image. onAttach takes the host, and
 * onCreateView binds the views. onViewCreated then runs initViews, which reads the position
 * argument, fetches the item from the model and registers two listeners that onDestroy removes.
 * updateLayout chooses the area from the content type, or from the file name when the type is not
 * 1 to 4. Images load through Glide for GIF names and through ImageLoader otherwise. The loading
 * view is driven both by these loads and by cache events, with progressEnabled deciding which of
 * them controls it.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.mediabox.component.ImageZoomHelper;
import com.telvetia.mt.utils.img.ImageLoader;

public class InboxFileViewerFragment extends BaseFragment {
    /**
     * Passed to every AppLogger.error call in this fragment.
     */
    private static final String TAG = "b";

    /**
     * Assigned in onAttach; initViews and the click and tap handlers dereference it, so it must be
     * set before the view is created.
     */
    private InboxFileViewerListener host = null;
    private InboxFileViewerModel model;
    /**
     * The attachment at position, or null when the model has no entry there; each show method
     * dereferences it, so only updateLayout may call them, after its null check.
     */
    private AttachFile item = null;

    /**
     * Read from the "position" argument in initViews, defaulting to -1 when absent.
     */
    private int position;

    // 미디어 영역
    private View docLayout;
    private ImageView docIcon;
    private TextView docNameText;

    // 파일 영역
    private View fileLayout;
    private ImageView fileIcon;
    private TextView fileNameText;

    // 이미지 영역
    private View imageLayout;
    private ImageView photoView;
    private ImageView photoErrorView;

    // 썸네일 영역
    private View thumbLayout;
    private ImageView thumbnailView;
    private ImageView thumbnailErrorView;

    // 로딩 진행 바
    private View loadingView;
    /**
     * While false, updateProgress leaves loadingView alone so a cache event cannot hide the
     * indicator of an image load in progress. Load failures set it back to true; after a
     * successful load it stays false.
     */
    private boolean progressEnabled = true;

    public InboxFileViewerFragment() {

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is set to item by the show method that installed this listener, so the host
            // receives the attachment that was clicked.
            host.onItemClick((AttachFile) view.getTag());
        }
    };

    private void showFile() {
        // 컨텐츠 정보를 표시
        docLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        thumbLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // 파일 시스템 정보 표시
        String fileName = item.getOriginFileName();
        // The extension comes from the core FileUtils2, while the color and icon below come from
        // com.telvetia.mt.utils.FileUtils2, a different class, and are keyed on the upper-cased
        // extension.
        String ext = FileUtils2.getExtension(fileName).toUpperCase();

        fileNameText.setText(fileName);

        fileLayout.setBackgroundColor(com.telvetia.mt.utils.FileUtils2.getFileColor(context, ext));
        fileIcon.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconSmallRes(context, ext));
        fileIcon.setOnClickListener(itemClickListener);
        fileIcon.setTag(item);
    }

    private void showImage() {
        // 컨텐츠 정보를 표시
        docLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        thumbLayout.setVisibility(View.GONE);
        // 썸네일이 아닌 원본을 로딩하게 되므로 대상 이미지에 대한 로딩 상태를 초기화
        loadingView.setVisibility(View.GONE);

        // Captured here for the callbacks, which size the error view from the screen width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        photoView.setVisibility(View.VISIBLE);
        photoErrorView.setVisibility(View.GONE);
        // Shown again right after being hidden above, so the indicator stays visible until one of
        // the load callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);

        // gif 처리를 위한 추가 분기
        progressEnabled = false;
        // Case-insensitive and without a dot, so any name ending in "gif" in any case is loaded
        // as a GIF.
        if (item.getOriginFileName().toLowerCase(Locale.ROOT).endsWith("gif")) {
            // Both listener methods return false, so Glide still puts the GIF into photoView on
            // success and does its own failure handling after this code runs.
            Glide.with(requireContext())
                    .asGif()
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            progressEnabled = true;
                            loadingView.setVisibility(View.GONE);
                            photoView.setVisibility(View.GONE);
                            photoErrorView.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = photoErrorView.getLayoutParams();
                            // The error image is made half the screen width tall, e.g. 540 px on a
                            // 1080 px wide screen.
                            params.height = dm.widthPixels / 2;
                            photoErrorView.setLayoutParams(params);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            loadingView.setVisibility(View.GONE);

                            // Zoom is attached only once the drawable is ready; a tap flips the
                            // host's fullscreen state.
                            ImageZoomHelper mediaBox = new ImageZoomHelper(photoView, false, true);
                            mediaBox.setSelectionHandler(new ImageZoomHelper.MediaSelectionHandler() {
                                @Override
                                public void onViewTap(View view, float x, float y) {
                                    host.setFullscreen(!host.isFullscreen());
                                }
                            });
                            mediaBox.attach();
                            return false;
                        }
                    })
                    .load(ImageLoader.Companion.getInstance(requireContext()).buildGlideUrl(item.getFilePath()))
                    .into(photoView);
            // Keeps the non-GIF ImageLoader request below from also running for the same view.
            return;
        }

        // Non-GIF images are decoded to a Bitmap with a max size of 4096 and set by hand, unlike
        // the Glide path that targets photoView directly.
        ImageLoader.Companion.createRequest()
                .withUrl(item.getFilePath())
                .withMaxSize(4096)
                .load(new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        AppLogger.error(TAG, "onResourceReady, pos : " + position);
                        loadingView.setVisibility(View.GONE);
                        photoView.setImageBitmap(bitmap);

                        ImageZoomHelper mediaBox = new ImageZoomHelper(photoView, false, true);
                        mediaBox.setSelectionHandler(new ImageZoomHelper.MediaSelectionHandler() {
                            @Override
                            public void onViewTap(View view, float x, float y) {
                                host.setFullscreen(!host.isFullscreen());
                            }
                        });
                        // Same tap-to-toggle-fullscreen zoom setup as the GIF path.
                        mediaBox.attach();
                    }

                    @Override
                    public void onFailure() {
                        AppLogger.error(TAG, "onLoadFailed, pos : " + position);
                        progressEnabled = true;
                        loadingView.setVisibility(View.GONE);
                        photoView.setVisibility(View.GONE);
                        photoErrorView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = photoErrorView.getLayoutParams();
                        // Same half-screen-width error height as the GIF failure path.
                        params.height = dm.widthPixels / 2;
                        photoErrorView.setLayoutParams(params);
                    }
                });
    }

    private void updateLayout() {
        // With no item, all four content areas are hidden but loadingView keeps whatever state it
        // had.
        if (item == null) {
            AppLogger.error(TAG, "updateLayout, item is null, pos : " + position);

            docLayout.setVisibility(View.GONE);
            fileLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            thumbLayout.setVisibility(View.GONE);
            return;
        }

        // Checked after the item so a null item still hides the areas. The show methods touch
        // views and load images, so they are skipped before the view exists.
        if (getView() == null) {
            AppLogger.error(TAG, "updateLayout, view is null, pos : " + position);
            return;
        }
        AppLogger.error(TAG, "updateLayout, position : " + position);
        // 컨텐츠 타입에 따라 표시 방식을 정하고, 그 외에는 파일명으로 판단
        if (1 == item.getContentType()) {
            showThumbnail();
        } else if (2 == item.getContentType()) {
            showDocument();
        } else if (3 == item.getContentType()) {
            showFile();
        } else if (4 == item.getContentType()) {
            showFile();
        } else {
            // The file-name checks run in order, so a name matching more than one class goes to
            // the first match. A name matching none still falls through to showImage, the same as
            // one isImageFile accepts.
            if (FileUtils2.isDocumentFile(item.getOriginFileName())) {
                showFile();
            } else if (FileUtils2.isMediaFile(item.getOriginFileName())) {
                showDocument();
            } else if (FileUtils2.isImageFile(item.getOriginFileName())) {
                showImage();
            } else {
                showImage();
            }
        }
    }

    private void updateProgress() {
        // Does nothing during an image load (progressEnabled false) or before or after the view
        // exists.
        if (!progressEnabled || getView() == null) {
            return;
        }

        if (item.attachStatus == TalkMessage.DownloadState.DOWNLOADING) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the indicator keeps its layout space when not
            // downloading.
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void showDocument() {
        // 컨텐츠 정보를 표시
        docLayout.setVisibility(View.VISIBLE);
        fileLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        thumbLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // The file name is shown only for message subtype 40; otherwise the name text is hidden.
        if (item.getMessageSubType() == 40) {
            docNameText.setVisibility(View.VISIBLE);
            docNameText.setText(item.getOriginFileName());
        } else {
            docNameText.setVisibility(View.GONE);
        }

        // Content type 1 picks the video preview icon, and any other type the audio one.
        docIcon.setImageResource(1 == item.getContentType() ? R.drawable.ic_ill_preview_vod : R.drawable.ic_ill_preview_mp3);
        docIcon.setOnClickListener(itemClickListener);
        docIcon.setTag(item);
    }

    private void showThumbnail() {
        // 컨텐츠 정보를 표시
        docLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        thumbLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        // The loading view is hidden with the other areas, then shown again for the thumbnail
        // load.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        loadingView.setVisibility(View.VISIBLE);
        thumbnailView.setOnClickListener(itemClickListener);
        thumbnailView.setTag(item);
        thumbnailErrorView.setOnClickListener(itemClickListener);
        thumbnailErrorView.setTag(item);

        progressEnabled = false;
        int imageSize = Math.min(dm.widthPixels, dm.heightPixels);
        // 이미지 오류 표시 숨김
        thumbnailErrorView.setVisibility(View.GONE);
        // With no thumbnail URL there is nothing to load, so the error image shows at once and
        // progress updates are re-enabled.
        if (TextUtils.isEmpty(item.getOriginThumb())) {
            progressEnabled = true;
            loadingView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            thumbnailErrorView.setVisibility(View.VISIBLE);
            return;
        }

        AppLogger.error(TAG, "onResourceReady, run pos : " + position);
        ImageLoader.Companion.createRequest().withUrl(item.getOriginThumb())
                .withMaxSize(4096)
                .load(new ImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap) {
                        loadingView.setVisibility(View.GONE);
                        thumbnailView.setImageBitmap(bitmap);
                        // The thumbnail view was not hidden before the load, but it is made
                        // visible here in case an earlier failure left it gone.
                        thumbnailView.setVisibility(View.VISIBLE);
                        thumbnailErrorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure() {
                        AppLogger.error(TAG, "onLoadFailed, pos : " + position);
                        progressEnabled = true;
                        loadingView.setVisibility(View.GONE);
                        thumbnailView.setVisibility(View.GONE);
                        thumbnailErrorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void initViews() {
        // The model belongs to the host, so every page fragment shares the same cache and listener
        // lists.
        model = host.getModel();
        position = getArguments().getInt("position", -1);

        ((TextView) getView().findViewById(R.id.position_txt)).setText("POS : " + position);

        // May be null if the model has nothing cached at this position yet; modelListener picks
        // the item up on a later update.
        item = model.getFile(position);

        AppLogger.error(TAG, "init, pos : " + position);
        AppLogger.error(TAG, "init, item : " + (item != null ? item.getOriginFileName() : "null"));

        // 모델 업데이트 대응
        model.addUpdateListener(modelListener);
        // 캐시 상태 변경 시 대응
        model.addPositionListener(cacheListener);
        // 화면 구성 업데이트
        updateLayout();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement InboxFileViewerListener.
        host = (InboxFileViewerListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.error(TAG, "onCreateView");

        // attachToRoot is false, so the container only supplies layout parameters and the parent
        // adds the view.
        View view = inflater.inflate(R.layout.inbox_file_viewer_item, container, false);
        // 미디어 영역
        docLayout = view.findViewById(R.id.media_layout);
        docIcon = view.findViewById(R.id.video_preview_img);
        docNameText = view.findViewById(R.id.video_name_txt);
        // 파일 영역
        fileLayout = view.findViewById(R.id.etc_file_area);
        fileIcon = view.findViewById(R.id.imgFileType);
        fileNameText = view.findViewById(R.id.fileTypeTitle);
        // 이미지 영역
        imageLayout = view.findViewById(R.id.photo_layout);
        photoView = view.findViewById(R.id.photo_img);
        photoErrorView = view.findViewById(R.id.photo_error_img);
        // 썸네일 영역
        thumbLayout = view.findViewById(R.id.thumbnail_layout);
        thumbnailView = view.findViewById(R.id.thumb_photo_img);
        thumbnailErrorView = view.findViewById(R.id.thumb_photo_error_img);
        // 로딩 진행 바
        loadingView = view.findViewById(R.id.linear_loading);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.error(TAG, "onDestroy, position : " + position);
        // Removal is needed because the model outlives this fragment; without it, later events
        // would still reach this fragment's listeners.
        model.removeUpdateListener(modelListener);
        model.removePositionListener(cacheListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here because it calls getView() and updateLayout needs the bound views.
        initViews();
    }

    /**
     * 캐시 정보가 업데이트
     */
    private InboxFileViewerModel.ModelChangeListener modelListener = new InboxFileViewerModel.ModelChangeListener() {
        @Override
        public void onUpdate() {
            try {
                // Reloads only when there was no item or the tid at this position changed. If the
                // model has no entry there, getTid on null throws, and the catch clears the item
                // so updateLayout hides everything.
                if (item == null || item.getTid() != model.getFile(position).getTid()) {
                    item = model.getFile(position);
                    updateLayout();
                }
            } catch (Exception e) {
                item = null;
                updateLayout();
            }
        }

        @Override
        public void onDeleteUpdate() {
            if (item != null) {
                AppLogger.error(TAG, "onDeleteUpdate, run");
                // Re-runs the layout for the same item without re-reading it from the model.
                updateLayout();
            }
        }
    };

    /**
     * 캐시 상태가 변경됨
     */
    private InboxFileViewerModel.CacheChangeListener cacheListener = new InboxFileViewerModel.CacheChangeListener() {
        @Override
        public void onCacheChanged(int position) {
            // 파일번호가 다를 경우엔 종료
            if (item == null || item.getTid() != position) {
                return;
            }

            updateProgress();
        }
    };
}
