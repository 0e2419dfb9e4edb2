/*
 * Acts on the item chosen in the phone list that BaseFragment.handleLinkAction opens, using the
 * number this listener was built with. Position 0 starts a call through the fragment's permission
 * flow, 1 opens a message composer for an sms: URI, and 2 opens contact creation with the number
 * filled in. Other positions do nothing.
 */
package com.telvetia.mt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.telvetia.mt.ui.dialog.ListDialog;

class PhoneActionListener implements ListDialog.ItemSelectListener {
    final BaseFragment fragment;
    final String phone;

    PhoneActionListener(final BaseFragment fragment, final String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onItemSelected(View v, int position, Object data) {

        if (position == 0) { // 전화하기

            BaseFragment.startCallFrom(fragment, phone);

        } else if (position == 1) { // 문자메세지

            // Failures to start the composer or the contact screen, for example because no app
            // handles the intent, are ignored.
            try {
                Uri uri = Uri.parse("sms:" + phone);
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);

                fragment.startActivity(i);

            } catch (Exception e) {
            }

        } else if (position == 2) { // 주소록 등록

            try {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE); // 어떤 주소록을 호출할것인지 지정
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                intent.putExtra(
                        "finishActivityOnSaveCompleted",
                        true); // 저장 후 다시 원래  activity로 복귀
                fragment.startActivity(intent);
            } catch (Exception e) {
            }

        }
    }
}
