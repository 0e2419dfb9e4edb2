/*
 * Reads four-digit PINs from a keypad and, depending on the MODE argument, either checks one
 * against the saved PIN or registers a new one. Mode 8193 compares the encoded entry with the
 * stored value. Mode 8209 takes the PIN twice, into firstInput and then secondInput, and saves it
 * only when both match. onDigitEntered and deleteLastDigit move the shared digitIndex, checkInput
 * judges a full entry, and resetInputState sets the prompt texts, clears the buffers and
 * indicators and returns the index to 1.
 */
package com.telvetia.mt.ui.lockscreen;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.state.GlobalState;
import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.BaseActivity;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.PasswordEncoder;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.main.IntroActivity;

public class PinLockFragment extends BaseFragment implements View.OnClickListener {

	private static final String ACTIVITY_TAG = LockScreenActivity.class.getSimpleName();

	private View rootView;
	private TextView titleView;
	private TextView descriptionView;
	/**
	 * 8193 checks against the saved PIN and 8209 registers a new one; with any other value a full
	 * entry does nothing.
	 */
	private int mode = 0;

	/**
	 * True while the second, confirming entry is typed, which routes digits into secondInput; it
	 * starts from IS_CHECK.
	 */
	private boolean isConfirming = false;
	private boolean isSavedPasswordCompare = false;
	private boolean isTogetherFinish = false;
	private boolean inputLocked = false;

	/**
	 * 1-based position of the next digit, 1 to 4; a value of 5 means the entry is full.
	 */
	private int digitIndex = 1;
	private static final int PIN_LENGTH = 4;

	private static final int ACTION_ADD = 1;
	private static final int ACTION_DELETE = 2;

	private StringBuffer firstInput = new StringBuffer(PIN_LENGTH);
	private StringBuffer secondInput = new StringBuffer(PIN_LENGTH);
	/**
	 * Set after a wrong entry so the re-enter prompt shows; in mode 8209 it is cleared once the
	 * first-entry prompt has shown it.
	 */
	private boolean mismatch = false;

	@Override
	protected void initViews() {
		// Arguments must be present. onCreate runs this before onCreateView, so mode is known when
		// resetInputState sets the texts.
		mode = getArguments().getInt("MODE", 0);
		isConfirming = getArguments().getBoolean("IS_CHECK", false);
		isTogetherFinish = getArguments().getBoolean("IS_TOGETHER_FINISH", false);
		isSavedPasswordCompare = getArguments().getBoolean("IS_SAVED_PASSWORD_COMPARE", false);
	}

	@Override
	public void onUpdate(int what, int arg1, int arg2, Object obj, Object obj2) {
		// Updates with what 327680 are swallowed here and never reach the base handler.
		if( what == 327680 ) {
			return;
		}
		super.onUpdate(what, arg1, arg2, obj, obj2);
	}

	@Override
	public void onClick(View v) {
		if (getActivity().isFinishing()) {
			return;
		}

		int id = v.getId();
		if (id == R.id.num_0) {
			onDigitEntered(0);
		} else if (id == R.id.num_1) {
			onDigitEntered(1);
		} else if (id == R.id.num_2) {
			onDigitEntered(2);
		} else if (id == R.id.num_3) {
			onDigitEntered(3);
		} else if (id == R.id.num_4) {
			onDigitEntered(4);
		} else if (id == R.id.num_5) {
			onDigitEntered(5);
		} else if (id == R.id.num_6) {
			onDigitEntered(6);
		} else if (id == R.id.num_7) {
			onDigitEntered(7);
		} else if (id == R.id.num_8) {
			onDigitEntered(8);
		} else if (id == R.id.num_9) {
			onDigitEntered(9);
		} else if (id == R.id.lock_delete) {
			deleteLastDigit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.keypad_pin, container, false);

		titleView = rootView.findViewById(R.id.title_text_view);
		descriptionView = rootView.findViewById(R.id.description_text_view);

		rootView.findViewById(R.id.num_0).setOnClickListener(this);
		rootView.findViewById(R.id.num_1).setOnClickListener(this);
		rootView.findViewById(R.id.num_2).setOnClickListener(this);
		rootView.findViewById(R.id.num_3).setOnClickListener(this);
		rootView.findViewById(R.id.num_4).setOnClickListener(this);
		rootView.findViewById(R.id.num_5).setOnClickListener(this);
		rootView.findViewById(R.id.num_6).setOnClickListener(this);
		rootView.findViewById(R.id.num_7).setOnClickListener(this);
		rootView.findViewById(R.id.num_8).setOnClickListener(this);
		rootView.findViewById(R.id.num_9).setOnClickListener(this);
		rootView.findViewById(R.id.lock_delete).setOnClickListener(this);

		resetInputState();

		return rootView;
	}

	/**
	 * In mode 8209 the fourth digit moves digitIndex to 5, so the confirming step starts with
	 * firstInput kept; after four more digits checkInput compares the two buffers.
	 */
	private void onDigitEntered(int digit) {
		// Digits past the fourth are dropped. Inserting at digitIndex - 1 appends, since the
		// buffer length equals digitIndex - 1.
		if (digitIndex <= PIN_LENGTH) {
			if (!isConfirming) {
				firstInput.insert(digitIndex - 1, digit);
			} else {
				secondInput.insert(digitIndex - 1, digit);
			}

			updateIndicator(ACTION_ADD, digitIndex);
			digitIndex++;
		}

		if (digitIndex > PIN_LENGTH) {
			if (mode == 8209 && !isConfirming) {
				isConfirming = true;
				resetInputState();
			} else {
				checkInput();
			}
		}
	}

	private void deleteLastDigit() {
		// Example: after two digits digitIndex is 3. Deleting sets it to 2, removes the character
		// at index 1 (the second digit) and shows indicator 2 as empty again. With no digits
		// typed, nothing happens.
		if (digitIndex <= PIN_LENGTH && digitIndex > 1) {
			digitIndex--;
			if (!isConfirming) {
				firstInput.deleteCharAt(digitIndex - 1);
			} else {
				secondInput.deleteCharAt(digitIndex - 1);
			}

			updateIndicator(ACTION_DELETE, digitIndex);
		}
	}

	private void checkInput() {
		if (!getActivity().isFinishing()) {
			String inputResult = firstInput.toString();
			String inputCheckResult = secondInput.toString();
			String unlockPassword = getSavedPin();
			if (mode == 8193) {
				// The saved value is kept in encoded form, so the typed PIN is encoded before the
				// comparison; compareTo returns 0 only on an exact match.
				if (PasswordEncoder.encode(inputResult).compareTo(unlockPassword) == 0) {
					GlobalState.isCallLockScreen = false;
					BaseActivity.deactivate();
					lockSettings.setScreenLockCall(false);
					getActivity().finish();
				} else {
					mismatch = true;
					resetInputState();
				}
			} else if (mode == 8209) {
				// Both entries are compared as plain text.
				if (inputCheckResult.compareTo(inputResult) == 0) {
					String password = inputCheckResult;
					savePin(password);

					// With IS_TOGETHER_FINISH it sends update 629145, sets a default first tab if
					// none is stored and brings IntroActivity forward. Otherwise it sends update
					// 4112 and calls BaseActivity.deactivate().
					if (isTogetherFinish) {
						UpdateManager.getInstance().notifyUpdate(629145, 0, 0, null, null);
						if (StringUtils3.isEmpty(lockSettings.getFirstTab())) {
							lockSettings.setFirstTab("Origanization");
						}
						Intent intent = new Intent(context, IntroActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else {
						UpdateManager.getInstance().notifyUpdate(4112, 0, 0, null, null);
						BaseActivity.deactivate();
					}

					lockSettings.setScreenLockType(LockType.PIN.getValue());
					getActivity().finish();
				} else {
					// A mismatch in the confirming step sends the user back to the first entry
					// with the re-enter prompt.
					if (isConfirming) {
						isConfirming = false;
						mismatch = true;
					} else {
						isConfirming = true;
						mismatch = false;
					}

					resetInputState();
				}
			}
		}
	}

	private String getSavedPin() {
		return lockSettings.getLockScreenPassword();
	}

	private void savePin(String pin) {
		GlobalState.isCallLockScreen = false;
		// setLockScreenPassword stores PasswordEncoder.encode(pin)
		lockSettings.setLockScreenPassword(pin);
	}

	/**
	 * Mode 8193 clears both buffers. Mode 8209 always clears secondInput but clears firstInput
	 * only when starting the first entry, so the confirming step keeps the first PIN to compare
	 * against.
	 */
	private void resetInputState() {
		if (mode == 8193) {
			if (!mismatch) {
				titleView.setText(R.string.LOCK_SCREEN);
				descriptionView.setText(R.string.LOCK_SCREEN_UNLOCK_PWD_ENTER);
			} else {
				titleView.setText(R.string.LOCK_SCREEN);
				descriptionView.setText(R.string.LOCK_SCREEN_UNLOCK_PWD_RE_ENTER);
			}

			firstInput.delete(0, firstInput.length());
			secondInput.delete(0, secondInput.length());
		} else if (mode == 8209) {
			secondInput.delete(0, secondInput.length());
			titleView.setText(R.string.LOCK_SCREEN_PWD_REG);

			if (!isConfirming) {
				if (mismatch) {
					descriptionView.setText(R.string.LOCK_SCREEN_PWD_RE_REG);
					mismatch = false;
				} else {
					descriptionView.setText(R.string.LOCK_SCREEN_PWD_REG_TXT);
				}
				firstInput.delete(0, firstInput.length());
			} else {
				if (mismatch) {
					descriptionView.setText(R.string.LOCK_SCREEN_PWD_RE_REG);
				} else {
					descriptionView.setText(R.string.LOCK_SCREEN_PWD_RE_REG_TXT);
				}
			}
		}

		resetIndicators();
		digitIndex = 1;
	}

	/**
	 * Indicator views are looked up by resource name, lock_empty1 to lock_empty4 and lock_input1
	 * to lock_input4, so the layout must define all eight ids.
	 */
	private void resetIndicators() {
		int viewId;
		Resources res = context.getResources();
		for (int i = 1; i <= PIN_LENGTH; i++) {
			String idName = "lock_empty" + i;
			viewId = res.getIdentifier(idName, "id", activity.getPackageName());
			ImageView emptyView = rootView.findViewById(viewId);
			emptyView.setVisibility(View.VISIBLE);

			idName = "lock_input" + i;
			viewId = res.getIdentifier(idName, "id", activity.getPackageName());
			ImageView inputView = rootView.findViewById(viewId);
			inputView.setVisibility(View.GONE);
		}
	}

	/**
	 * index picks the pair of views to switch. Adding hides lock_emptyN and shows lock_inputN;
	 * deleting does the reverse.
	 */
	private void updateIndicator(int action, int index) {
		if (digitIndex > PIN_LENGTH || digitIndex <= 0) {
			return;
		}

		int viewId;
		Resources res = context.getResources();

		String idName = "lock_empty" + index;
		viewId = res.getIdentifier(idName, "id", activity.getPackageName());
		ImageView emptyView = rootView.findViewById(viewId);

		if (action == ACTION_ADD) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

		idName = "lock_input" + index;
		viewId = res.getIdentifier(idName, "id", activity.getPackageName());
		ImageView inputView = rootView.findViewById(viewId);

		if (action == ACTION_ADD) {
			inputView.setVisibility(View.VISIBLE);
		} else {
			inputView.setVisibility(View.GONE);
		}
	}
}
