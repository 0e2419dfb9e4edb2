/*
 * Shows a dropdown popup under root with one button per entry of listMenu. The buttons are
 * inflated once in init, and the same content view is reused on every show. show stores the latest
 * callback; a button tap passes its item to that callback and then closes the popup.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import com.telvetia.meettalk.R

/**
 * 항목 버튼 목록을 root 아래 드롭다운으로 보여주는 팝업 메뉴
 */
class PopupListMenu<T : Sized>(val context: Context, val root: View, val listMenu: Array<T>) {
    private val popupWindow: PopupWindow = PopupWindow()

    companion object {
        val tag = PopupListMenu::class.java.simpleName
    }

    /**
     * Replaced on each show, so taps report to the most recent caller; null until the first show.
     */
    private var onItemClick: ((T) -> Unit)? = null
    private val contentView: Lazy<ViewGroup> = lazy {
        LayoutInflater.from(context).inflate(R.layout.view_popup_list_menu, null) as ViewGroup
    }

    init {
        populateItems(contentView.value)
    }

    private fun populateItems(group: ViewGroup): ViewGroup {
        group.removeAllViews()
        for (item: T in listMenu) {
            val button = LayoutInflater.from(context).inflate(R.layout.view_popup_list_item, null) as Button
            button.setText(item.size())
            button.setOnClickListener {
                onItemClick?.invoke(item)
                dismiss()
            }
            group.addView(button)
        }
        return group
    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    fun show(click: (T) -> Unit) {
        // Closes an open popup first, since PopupWindow does not show again while it is still
        // showing.
        dismiss()
        this.onItemClick = click
        popupWindow.contentView = contentView.value
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.showAsDropDown(root)
    }
}
