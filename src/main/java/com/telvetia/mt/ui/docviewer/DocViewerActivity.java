/*
 * Hosts one document viewer fragment chosen by the intent: DocViewerFragment2 for letter or board
 * TDV pages, DocViewerFragment otherwise, with all intent extras as its arguments.
 */
package com.telvetia.mt.ui.docviewer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.PermissionLockActivity;

/**
 * Shows the converted pages of a document. Extras: attachmentSeq, page, IS_MEETING_FILE
 * (CMVIEWDOC pages), IS_LETTER_TDV / IS_BOARD_TDV (pages fetched through the letter TDV request).
 */
public class DocViewerActivity extends PermissionLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        initData(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only on a fresh start; after a restore the fragment manager brings the fragment back
        // itself, so adding here would stack a second one.
        if (savedInstanceState == null) {
            boolean tdv = getIntent().getBooleanExtra("IS_LETTER_TDV", false)
                    || getIntent().getBooleanExtra("IS_BOARD_TDV", false);
            Fragment fragment = tdv ? new DocViewerFragment2() : new DocViewerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
        }
    }
}
