/*
 * Builds a one-line search bar in code, laid out left to right: an EditText that takes the
 * remaining width, a small ProgressBar that starts hidden, and a borderless search icon button.
 * Every edit passes the whole current text to the single text-change callback. A submit passes the
 * trimmed text to three submit callbacks in a fixed order. Focus and the soft keyboard go through
 * InputMethodManager, and release empties every callback slot.
 */
package com.telvetia.mt.utils.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A search field with a search button and a small loading spinner. Typing reports the text to
 * the text-change listeners; the keyboard's search action or the button submits it.
 */
class SearchBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val editText: EditText = EditText(context)
    private val loadingImage = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
    private val searchButton = ImageButton(context)

    /**
     * Each slot holds one callback, and setting it again replaces the old one. Empty slots are
     * skipped when events fire.
     */
    private var onSearch: ((String) -> Unit)? = null
    private var onSearchSubmit: ((String, Boolean) -> Unit)? = null
    private var onTextClick: ((String) -> Unit)? = null
    /**
     * setOnTextChangedListener and setOnSearchTextChangedListener both write this slot, so
     * whichever was called last is the one that runs.
     */
    private var onTextChanged: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        editText.setSingleLine()
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The hint is read straight from the android:hint attribute. A reference such as "@123" is
        // resolved as string resource id 123; any other value is used as given.
        attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "hint")?.let {
            editText.hint = if (it.startsWith("@")) context.getString(it.substring(1).toInt()) else it
        }
        loadingImage.visibility = View.GONE
        searchButton.setImageResource(android.R.drawable.ic_menu_search)
        searchButton.setBackgroundColor(0)
        // A width of 0 with weight 1 gives the field all the space left after the spinner and the
        // button take their natural widths.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(loadingImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(searchButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This fires after every edit, including setText from setSearchText and clear, so
            // changes made in code also reach the callback.
            override fun afterTextChanged(s: Editable?) {
                onTextChanged?.invoke(s?.toString() ?: "")
            }
        })
        // Only the search action is consumed. Returning false for other actions leaves them to the
        // editor's default handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submit(false)
                true
            } else {
                false
            }
        }
        searchButton.setOnClickListener { submit(true) }
    }

    /**
     * buttonClicked is true from the button and false from the keyboard action, and only
     * onSearchSubmit receives it. All three callbacks get the same trimmed text.
     */
    private fun submit(buttonClicked: Boolean) {
        val text = getSearchText()
        onSearch?.invoke(text)
        onTextClick?.invoke(text)
        onSearchSubmit?.invoke(text, buttonClicked)
    }

    fun setOnSearchListener(listener: (String) -> Unit) {
        onSearch = listener
    }

    fun setOnSearchSubmitListener(listener: (String, Boolean) -> Unit) {
        onSearchSubmit = listener
    }

    fun setOnTextClickListener(listener: (String) -> Unit) {
        onTextClick = listener
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        onTextChanged = listener
    }

    fun setOnSearchTextChangedListener(listener: (String) -> Unit) {
        onTextChanged = listener
    }

    /**
     * The text is trimmed, so "  cat " becomes "cat" and text of only spaces becomes empty.
     */
    fun getSearchText(): String = editText.text.toString().trim()

    fun getText(): String = getSearchText()

    fun getKeyword(): String = getSearchText()

    fun setSearchText(text: String?) {
        editText.setText(text ?: "")
        // Puts the cursor after the last character of the new text.
        editText.setSelection(editText.text.length)
    }

    fun clear() {
        editText.setText("")
    }

    fun clearSearch() = clear()

    fun clearSearchText() = clear()

    fun clearSearchFocus() {
        editText.clearFocus()
        hideKeyboard()
    }

    /** Leaves search: the text is cleared and the keyboard closed. */
    fun dismiss() {
        clear()
        clearSearchFocus()
    }

    fun expand() {
        visibility = View.VISIBLE
        showKeyboard()
    }

    fun collapse() {
        // Text, focus and keyboard are reset before the bar is hidden.
        dismiss()
        visibility = View.GONE
    }

    /** Drops the listeners and the keyboard before the screen goes away. */
    fun release() {
        hideKeyboard()
        // After this, typing and submits still happen but reach no callback.
        onSearch = null
        onSearchSubmit = null
        onTextClick = null
        onTextChanged = null
    }

    fun showKeyboard() {
        // Focus comes first because showSoftInput acts on the focused view. SHOW_IMPLICIT lets the
        // system decline when the user did not ask for input.
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This uses the field's window token, so it only has an effect while the field is attached
        // to a window.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showLoadingImage() {
        loadingImage.visibility = View.VISIBLE
    }

    fun hideLoadingImage() {
        loadingImage.visibility = View.GONE
    }
}
