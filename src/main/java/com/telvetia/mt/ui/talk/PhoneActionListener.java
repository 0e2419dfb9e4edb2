/*
 * Acts on a choice from a phone-number list dialog. Position 0 calls the number through the
 * fragment, position 1 opens an SMS composer addressed to it, and position 2 opens the contacts
 * insert screen with the number filled in.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog;

class PhoneActionListener implements ListDialog.ItemSelectListener {
  PhoneActionListener(final TalkRoomFragment roomFragment, final String number) {
    fragment = roomFragment;
    phoneNumber = number;
  }

  @SuppressLint("MissingPermission")
  @Override
  public void onItemSelected(final View view, final int position,
      final Object arg) {
    // Any position above 2 does nothing. Exceptions from the SMS or contact launches are
    // swallowed, but the call branch sits outside the try.
    if (position == 0) {
      TalkRoomFragment.callPhoneNumber(fragment, phoneNumber);
    } else {
      try {
        if (position == 1) {
          Uri sms_uri = Uri.parse("sms:" + phoneNumber);
          Intent sms_intent =
              new Intent(android.content.Intent.ACTION_SENDTO, sms_uri);
          fragment.startActivity(sms_intent);
        } else if (position == 2) {
          Intent intent = new Intent(Intent.ACTION_INSERT);
          intent.setType("vnd.android.cursor.dir/contact");
          intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
          // Asks the contacts editor to close itself once the new contact is saved.
          intent.putExtra("finishActivityOnSaveCompleted", true);
          fragment.startActivity(intent);
        }
      } catch (Exception e) {
        // do nothing:
      }
    }
  }

  final TalkRoomFragment fragment;
  final String phoneNumber;
}
