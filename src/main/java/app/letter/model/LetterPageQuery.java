package app.letter.model;

/**
 * 쪽지 -> PageQuery
 */
public class LetterPageQuery {
    public LetterSender user;
    /**
     * @brief 페이징에 관련된 필드
     */
    public int page;
    /**
     * Rows per page, 100 unless the caller sets it.
     */
    public int pageSize = 100;
    public String keyword;
}
