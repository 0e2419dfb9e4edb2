/*
 * Subclass of Emoticon that adds nothing and forwards to the full constructor, so enabled starts
 * false.
 */
package app.emoticon;

import androidx.annotation.NonNull;

public class DefaultEmoticon extends Emoticon {

    public DefaultEmoticon(EmoticonType type, int iconResId, int selectedIconResId, int size, @NonNull String... keywords) {
        super(type, iconResId, selectedIconResId, size, keywords);
    }
}
