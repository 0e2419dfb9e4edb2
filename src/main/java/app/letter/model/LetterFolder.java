package app.letter.model;

import annotations.NotNull;

import com.telvetia.mt.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 쪽지 목록 Folder
 */
public enum LetterFolder {
    /**
     * @brief 전체 보기
     */
    ALL(R.string.label_folder_all),

    SEND(R.string.label_folder_send),

    RECEIVE(R.string.label_folder_receive),

    /**
     * @brief 공지 보냄
     */
    NOTICE_SEND(R.string.label_folder_notice_send),

    /**
     * @brief 공지 받음
     */
    NOTICE_RECEIVE(R.string.label_folder_notice_receive),

    /**
     * @brief 중요 쪽지
     */
    IMPORTANT(R.string.label_folder_important),

    /**
     * @brief 저장함
     */
    TEMP(R.string.label_folder_temp),

    /**
     * @brief 안읽음
     */
    UNREAD(R.string.label_folder_unread),

    /**
     * @brief 전체 첨부 목록
     */
    ATTACH(R.string.label_folder_all);

    /**
     * Built once from values(), so it lists constants in declaration order. Reordering the
     * constants reorders it.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * String resource id for the folder's label.
     */
    private final int labelResId;

    LetterFolder(
            int labelResId) {
        this.labelResId = labelResId;
    }

    @NotNull
    public static EnumEntries<LetterFolder> getEntries() {
        return ENTRIES;
    }

    public final int getLabelResId() {
        return labelResId;
    }
}
