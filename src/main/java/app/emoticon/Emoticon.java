/*
 * Describes one emoticon by its type, its normal and selected icon resource ids, a size, a keyword
 * list and an enabled flag. The full constructor leaves enabled false. The three-argument
 * constructor, which defaultEmoticon uses, sets enabled true and leaves size 0 and keywords null.
 * copy carries the flag across.
 */
package app.emoticon;

import androidx.annotation.NonNull;

public class Emoticon {
    private EmoticonType type;
    private int iconResId;
    private int selectedIconResId;
    private int size;
    private String[] keywords;

    private boolean enabled = false;

    public Emoticon(EmoticonType type, int iconResId, int selectedIconResId, int size, @NonNull String... keywords) {
        this.type = type;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.size = size;
        this.keywords = keywords;
    }

    public static Emoticon defaultEmoticon() {
        return new Emoticon(EmoticonType.EMOTICON,
                2131231229,
                2131231229);
    }

    public Emoticon copy() {
        // The copy shares the same keywords array object rather than cloning it.
        Emoticon emoticon = new Emoticon(this.type, this.iconResId, this.selectedIconResId, this.size, this.keywords);
        emoticon.enabled = this.enabled;
        return emoticon;
    }

    /**
     * Returns the first keyword, so keywords must be non-null and non-empty.
     */
    public String getDomain() {
        return keywords[0];
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public int getSize() {
        return size;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public EmoticonType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // keywords is checked for null because the three-argument constructor never sets it.
        return "Emoticon::" +
                "type=" + type +
                "::Domain=" + (keywords == null ? null : getDomain());
    }

    public Emoticon(EmoticonType type, int iconResId, int selectedIconResId) {
        this.type = type;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.enabled = true;
    }
}
