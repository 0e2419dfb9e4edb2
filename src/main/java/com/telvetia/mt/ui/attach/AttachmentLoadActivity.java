package com.telvetia.mt.ui.attach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

import java.util.ArrayList;

/**
 * 첨부파일 선택하는 액티비티
 */
public class AttachmentLoadActivity extends PermissionLockActivity {
    private final static String TAG = "AttachmentLoadActivity";

    /**
     * 액티비티 시작
     *
     * @param activity            Activity
     * @param type                첨부파일 타입(AttachmentType)
     * @param maxCount            첨부파일 최대 선택 가능 수
     * @param maxSize             최대 파일 사이즈
     * @param alreadySelectedList 이미선택된 파일(보낼 파일 사이즈 체크 할때 사용)
     * @param requestCode         요청 코드
     */
    public static void start(Activity activity, AttachmentType type, int maxCount, long maxSize, ArrayList<String> alreadySelectedList, int requestCode) {
        // The request code comes back unchanged in onActivityResult, so the caller uses it to tell
        // this result apart from others.
        activity.startActivityForResult(createIntent(activity, type, maxCount, maxSize, alreadySelectedList), requestCode);
    }

    /**
     * 액티비티 시작 Intent 생성
     *
     * @param activity            Activity
     * @param type                첨부파일 타입
     * @param maxCount            첨부파일 최대 선택 가능 수
     * @param maxSize             최대 파일 사이즈
     * @param alreadySelectedList 이미선택된 파일(보낼 파일 사이즈 체크 할때 사용)
     */
    public static Intent createIntent(Activity activity, AttachmentType type, int maxCount, long maxSize, ArrayList<String> alreadySelectedList) {
        // All extras go to AttachPickFragment unchanged as its arguments, so renaming a key here
        // changes what the fragment receives.
        return new Intent(activity, AttachmentLoadActivity.class)
                .putExtra("type", type)
                .putExtra("maxCount", maxCount)
                .putExtra("maxSize", maxSize)
                .putStringArrayListExtra("alreadySelectedList", alreadySelectedList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new AttachPickFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_single);
        // Runs after setContentView so that R.id.container exists when the fragment is placed.
        initData(savedInstanceState);
    }
}
