/*
 * Search scopes for letters, each carrying the string resource id of its label.
 */
package app.letter.model;

import annotations.NotNull;

import com.telvetia.mt.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 쪽지 검색시 Type
 */
public enum LetterSearchType {
    /**
     * @brief 전체 검색
     */
    ALL(R.string.label_search_all),

    /**
     * @brief 내용 검색
     */
    CONTENT(R.string.label_search_content),

    /**
     * @brief 보낸이 검색
     */
    SENDER(R.string.label_search_send),

    RECEIVER(R.string.label_search_rec);

    /**
     * Built once when the enum class loads, so every getEntries call returns the same entry list
     * object.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int labelResId;

    LetterSearchType(
            int labelResId) {
        this.labelResId = labelResId;
    }

    @NotNull
    public static EnumEntries<LetterSearchType> getEntries() {
        return ENTRIES;
    }

    public final int getLabelResId() {
        return labelResId;
    }
}
