/*
 * Hosts an ApkDownloadFragment in the single container layout and passes the launching intent's
 * extras as the fragment's arguments. onCreate removes the title bar, sets the layout and then
 * calls initData. The fragment is added only on a fresh start, so after recreation the
 * FragmentManager restores the existing fragment and no duplicate is stacked.
 */
package com.telvetia.mt.ui.component;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.AppBaseActivity;

public class UpdateAgentActivity extends AppBaseActivity {
  @SuppressWarnings("unused")
  private final static String TAG = "UpdateAgentActivity";

  @Override
  protected void initData(Bundle savedInstanceState) {
    if( savedInstanceState == null ) {
      Fragment fragment = new ApkDownloadFragment();
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which is why this call comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_single);
    initData(savedInstanceState);
  }
}
