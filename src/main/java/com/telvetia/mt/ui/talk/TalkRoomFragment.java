package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.utils.OnItemActionListener;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns off lint's HandlerLeak check for this class. Messages still queued on a Handler such as
 * uiHandler keep this fragment reachable until they run, so pending work should be removed when
 * the view goes away.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        EmoticonStickerTabView.OnEmoticonSelectListener, EmoticonGridAdapter.OnItemSelectedListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnKeyListener {

    private static final String TAG = "o";

    public static final int maxSelectCount = 30;
    private static final int MAX_ITEMS = 100;
    private static final int loadPageSize = 10;
    public static final int autoHideDelayMillis = 4000;
    private static final int MAX_NAME_LENGTH = 80;
    private static final int maxImageCount = 6;
    private static final int maxRetryCount = 3;
    private static final String mentionPrefix = "@";

    // Attachment extensions handled as documents
    private static final String[] DOCUMENT_EXTENSIONS = {"pdf", "html", "htm", "hwp", "pptx", "ppt", "xls", "xlsx",
            "doc", "docx", "txt", "pps", "ppsx", "zip", "egg", "alz", "tar", "tbz", "tgz", "jar", "lzh", "cab", "lzr",
            "iso", "rar", "psd", "xlsm"};

    private LinearLayout actionLayout;
    private ImageView imageViewPreview;
    private ImageView emoticonIcon;
    private String currentImagePath;
    private ImageView badgeIcon;
    private TextView titleText;
    private ImageView imageViewAttach;
    private TextView subtitleText;
    private TalkMessage currentTalk;
    private RelativeLayout adBannerLayout;
    private TalkMessage editMessage;
    private RelativeLayout attachLayout;
    private EditText messageInput;
    private View rootLayout;
    private MentionMenu mentionHelper;
    private View topView;
    private View editPreviewView;
    private View bottomView;
    private TextView editPreviewText;
    private View leftDivider;
    private String roomName;
    private View rightDivider;
    private RoundedImageView imageViewProfile;
    private View bottomDivider;
    private LinearLayout inputActionsLayout;
    private ScrollView contentScroll;
    private ImageView adBannerImageView;
    private TextView adBannerTextView;
    private TextView contentText;
    private TextView memberCountText;
    private LinearLayout layoutAttachmentList;
    private RelativeLayout layoutBottom;
    private ImageView attachImage;
    private ViewGroup attachmentContainer;
    private CustomEditText customMessageInput;
    private Button sendButton;
    private TextView counterText;
    private LinearLayout layoutMenu;
    private ImageButton attachButton;
    private ImageButton buttonMenu;
    private LinearLayout noticeLayout;
    private TextView noticeTitleText;
    private View attachPanel;
    private View emoticonPanel;
    private ViewPager viewPager;
    private EmoticonPagerAdapter pagerAdapter;
    private LinearLayout replyLayout;
    private TextView replyNameText;
    private TextView replyMessageText;
    private ImageButton replyCloseButton;
    private LinearLayout emptyStateLayout;
    private TalkMessageAdapter messageAdapter;
    private View footerSpacer;
    private View attachButtonBackground;
    private TextView emptyStateText;
    private View bottomBar;
    private int currentPage;
    private boolean isAutoScroll;
    private MenuPopup bottomSheet;
    private String screenName = "Talk";
    /**
     * Page numbers start at 1 while pageIndex starts at 0, so the two must not be swapped or
     * compared directly.
     */
    private int pageNo = 1;
    private int pageIndex = 0;
    /**
     * A single worker thread runs the submitted tasks one at a time, in the order they were
     * submitted. The thread stays alive until the executor is shut down.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * A LinkedHashSet drops duplicate ids and keeps first-insertion order. Adding an id that is
     * already present does not move it to the end.
     */
    private LinkedHashSet<String> pendingIds = new LinkedHashSet<>();
    private boolean isLoading = false;
    private net.quavidex.mqttservice.f_2 mqttService;
    private int emoticonPage;
    private int defaultTabIndex;
    private TalkRoomState.Mode roomState;
    private int landscapeKeyboardHeight;
    private Uri cameraImageUri;
    private boolean isFinished;
    private boolean isFocusRequested;
    private boolean isScrollRequested;
    private int lastScrollPosition;
    private Button actionButton;
    private boolean editMode;
    private Handler uiHandler;
    protected OnItemActionListener linkHandler;
    /**
     * These listeners are package-private, so other classes in this talk package can read and
     * replace them.
     */
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private TextWatcher inputWatcher;
    private Comparator<OrgMember> memberComparator;
    private MentionMenu.OnMentionSelectedListener mentionSelectedListener;
    private TalkSideMenuAdapter.OnMenuClickListener sideMenuListener;
    /**
     * Both keys are final and not assigned here, so every constructor has to set them exactly
     * once.
     */
    private final String keyboardHeightLandKey;
    private final String keyboardHeightPortKey;
    private int landscapeColumns;
    private int gridColumns;
    private int totalCount;
    private int loadedIndex;
    private boolean keyboardVisible;
    private boolean backToFinish;
}
