package com.telvetia.mt.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import annotations.Nullable;
import app.preferences.PreferenceStore;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.service.TalkSyncService;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.letter.LetterDetailActivity;
import com.telvetia.mt.utils.ResultCallback;

/**
 * The main screen: the talk room list, organization, letters and the "more" grid as tabs. A tab
 * shows its title bar through onViewClick. TO_TAB picks the tab ("Talk", "Organization", "Letter",
 * "More"), and LETTER_ID also opens that letter.
 */
public final class MainActivity extends PermissionLockActivity implements IMainActivityInterface
{
	private static final String[] TAB_NAMES = {"Talk", "Organization", "Letter", "More"};
	/** Named, not linked, so the main screen builds while a tab's part is still outside it. */
	private static final String[] TAB_FRAGMENTS = {
			"com.telvetia.mt.ui.talk.TalkFragment",
			"com.telvetia.mt.ui.organization.OrganizationMainTabFragment",
			"com.telvetia.mt.ui.letter.LetterListFragment",
			"com.telvetia.mt.ui.main.MenuTabFragment"};
	private static final int[] TAB_LABELS = {R.string.label_chat_screen_title,
			R.string.label_organization, R.string.label_mail, R.string.common_title_more};

	private FrameLayout titleContainer;
	private ViewPager pager;
	private final TextView[] tabButtons = new TextView[TAB_NAMES.length];
	private final Fragment[] tabFragments = new Fragment[TAB_NAMES.length];

	@Override
	@SuppressLint("MissingInflatedId")
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_v2);
		LinearLayout root = (LinearLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		titleContainer = new FrameLayout(this);
		root.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		pager = new ViewPager(this);
		pager.setId(R.id.pager);
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout tabBar = new LinearLayout(this);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		int padding = Math.round(12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < TAB_NAMES.length; i++)
		{
			final int index = i;
			TextView button = new TextView(this);
			button.setText(TAB_LABELS[i]);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, padding, 0, padding);
			button.setOnClickListener(v -> pager.setCurrentItem(index, false));
			tabBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			tabButtons[i] = button;
		}
		root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Tabs learn they are shown through setUserVisibleHint, which is when they hand over
		// their title bar.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
		{
			@Override
			public int getCount()
			{
				return TAB_FRAGMENTS.length;
			}

			@NonNull
			@Override
			public Fragment getItem(int position)
			{
				return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), TAB_FRAGMENTS[position]);
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull ViewGroup container, int position)
			{
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				tabFragments[position] = fragment;
				return fragment;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				updateTabButtons(position);
			}
		});

		showRequestedTab(getIntent());
		updateTabButtons(pager.getCurrentItem());

		// The talk service starts its work for the logged-in user (push registration).
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(this, MTBroadcastReceiver.class)
				.setAction("com.wemeets.meettalk.action.EVENT_SERVICE_START_ACTION"));

		// The letters come from the server (LETTER101) into the letter store; the letter tab reloads them.
		new TalkSyncService(this).loadFirstLetterPage(new ResultCallback<Integer>()
		{
			@Override
			public void onSuccess(Integer result)
			{
				UpdateManager.getInstance().notifyUpdate(524325, 0, 0, null, null);
			}

			@Override
			public void onError(int resultCode)
			{
			}
		});

		// The user's own profile (PPADDR002) for the talk rooms.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(this, MTBroadcastReceiver.class)
				.setAction("com.wemeets.meettalk.action.LOGIN_INFO_ACTION"));
		syncTalkRooms();
	}

	/**
	 * A login leaves the talk rooms unsynced (setSyncResult(false)): fetch the rooms and their talks
	 * into the talk store once, then have the lists reload (524301).
	 */
	private void syncTalkRooms()
	{
		final PreferenceStore prefs = PreferenceStore.getInstance(this);
		if (prefs.isSyncResult())
		{
			return;
		}
		new TalkSyncService(getApplicationContext()).syncRoomsThenLetters(new ResultCallback<Integer>()
		{
			@Override
			public void onSuccess(Integer result)
			{
				prefs.setSyncResult(true);
				UpdateManager.getInstance().notifyUpdate(524301, 0, 0, null, null);
			}

			@Override
			public void onError(int code)
			{
				AppLogger.error("MainActivity", "talk sync failed: " + code);
			}
		}, false);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		showRequestedTab(intent);
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState)
	{
		
	}

	private void showRequestedTab(Intent intent)
	{
		String tab = intent.getStringExtra("TO_TAB");
		for (int i = 0; i < TAB_NAMES.length; i++)
		{
			if (TAB_NAMES[i].equalsIgnoreCase(tab))
			{
				pager.setCurrentItem(i, false);
				break;
			}
		}
		String letterId = intent.getStringExtra("LETTER_ID");
		if (!TextUtils.isEmpty(letterId))
		{
			startActivity(new Intent(this, LetterDetailActivity.class).putExtra("LETTER_ID", letterId));
		}
	}

	private void updateTabButtons(int selected)
	{
		for (int i = 0; i < tabButtons.length; i++)
		{
			tabButtons[i].setSelected(i == selected);
			tabButtons[i].setAlpha(i == selected ? 1f : 0.5f);
		}
	}

	/**
	 * Back first goes to the shown tab: a tab that is in search or selection mode leaves it, and
	 * only otherwise does the screen close.
	 */
	@Override
	protected boolean shouldFinishOnBack()
	{
		Fragment current = tabFragments[pager.getCurrentItem()];
		return current instanceof Toggleable && ((Toggleable) current).isActive();
	}

	@Override
	public void onViewClick(View view)
	{
		titleContainer.removeAllViews();
		if (view == null)
		{
			return;
		}
		if (view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		titleContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public String getScreenTitle()
	{
		return getString(TAB_LABELS[pager.getCurrentItem()]);
	}
}
