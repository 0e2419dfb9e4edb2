/*
 * Turns keyword text into inline images and looks up emoticons and stickers by text or by code.
 * One eagerly created instance holds the groups. init fills them in a fixed order and then builds
 * two indexes from them: a keyword map with compiled patterns for emoticon groups, and a
 * first-keyword map for sticker groups. Until init runs every map is empty, so lookups return null
 * and the replace methods return their input without new spans. Each spannable method ends in
 * replaceWithImages, which scans for one pattern at a time.
 */
package app.emoticon;

import android.app.Application;
import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.telvetia.mt.dao.EmoticonRecordStore;
import com.telvetia.mt.ui.component.emoticon.items.LocalizedEmoticonItems;
import com.telvetia.mt.ui.component.emoticon.items.RecordItems;
import com.telvetia.mt.ui.component.emoticon.items.Sticker01Items;
import com.telvetia.mt.ui.component.emoticon.items.Sticker04Items;
import com.telvetia.mt.ui.component.emoticon.items.Sticker05Items;
import com.telvetia.mt.ui.component.emoticon.items.Sticker08Items;
import com.telvetia.mt.ui.component.emoticon.items.Sticker14Items;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager {

    private static final EmoticonManager instance;

    static {
        instance = new EmoticonManager();
    }

    private final Spannable.Factory spannableFactory;
    private List<EmoticonGroup> groups;
    /**
     * Pattern compares by identity, so the same keyword text coming from two emoticons adds two
     * entries. Patterns are visited in HashMap order.
     */
    private Map<Pattern, Integer> patternIcons;
    private Map<String, Emoticon> emoticonsByText;
    /**
     * Codes are each sticker's first keyword.
     */
    private Map<String, Emoticon> stickersByCode;

    private EmoticonManager() {
        this.spannableFactory = Spannable.Factory.getInstance();
        this.groups = new ArrayList<>();
        this.patternIcons = new HashMap<>();
        this.emoticonsByText = new HashMap<>();
        this.stickersByCode = new HashMap<>();
    }

    public static EmoticonManager getInstance() {
        return instance;
    }

    /**
     * Each keyword is quoted before compiling, so characters such as dots or parentheses in
     * emoticon text match literally. When two emoticons share a keyword, emoticonsByText keeps the
     * later one.
     */
    private void buildEmoticonIndex() {
        for (EmoticonGroup group : groups) {
            if (group.getType() == EmoticonType.EMOTICON) {
                for (Emoticon emoticon : group.getItems()) {
                    // An emoticon with no keywords can neither be found by text nor drawn in text.
                    if (emoticon.getKeywords() == null) continue;
                    for (String text : emoticon.getKeywords()) {
                        emoticonsByText.put(text, emoticon);
                        patternIcons.put(Pattern.compile(Pattern.quote(text)), emoticon.getSelectedIconResId());
                    }
                }
            }
        }
    }

    private void buildStickerIndex() {
        for (EmoticonGroup group : groups) {
            if (group.getType() == EmoticonType.STICKER) {
                for (Emoticon emoticon : group.getItems()) {
                    if (emoticon.getKeywords() == null) continue;
                    // Only the first keyword serves as the code, and a later sticker with the same
                    // code replaces the earlier one.
                    stickersByCode.put(emoticon.getKeywords()[0], emoticon);
                }
            }
        }
    }

    public Spannable spannableFromResource(Context context, int textResId) {
        return replaceWithImages(context, spannableFactory.newSpannable(context.getString(textResId)));
    }

    /**
     * Spans are set on the given spannable in place, and the same object is returned. For each
     * match, ImageSpans lying wholly inside it are replaced, but a span reaching outside the match
     * blocks it, so the longer keyword wins in either pattern order. With keywords ab and abc over
     * the text abc: if ab runs first it spans 0..2, and abc then replaces that span with 0..3. If
     * abc runs first, its 0..3 span makes the ab match skip.
     */
    public Spannable replaceWithImages(Context context, Spannable spannable) {
        for (Map.Entry<Pattern, Integer> entry : patternIcons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Inner spans are removed as they are found. If a later span reaches outside the
                // match, spans removed before it stay removed and no new span is set.
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class)) if (spannable.getSpanStart(span) >= matcher.start()
                        && spannable.getSpanEnd(span) <= matcher.end()) {
                    spannable.removeSpan(span);
                } else {
                    set = false;
                    break;
                }
                if (set) {
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    public Spannable spannableFromText(Context context, CharSequence text) {
        return replaceWithImages(context, spannableFactory.newSpannable(text));
    }

    /**
     * Returns a new list on each call, in init order, holding only groups whose isVisible is true.
     * Changing the returned list leaves groups untouched.
     */
    public List<EmoticonGroup> getEnabledGroups() {
        List<EmoticonGroup> list = new ArrayList<>();

        for (EmoticonGroup group : groups) {
            if (group.isVisible()) {
                list.add(group);
            }
        }

        return list;
    }

    public Emoticon getEmoticon(String text) {
        return emoticonsByText.get(text);
    }

    public List<Emoticon> getStickers(int type) {
        return new ArrayList<>();
    }

    public Emoticon getSticker(String code) {
        return stickersByCode.get(code);
    }

    /**
     * Clears every index and the group list before refilling them, so calling init again rebuilds
     * instead of appending. The index builders run last because they read groups.
     */
    public void init(Application application) {
        new LocalizedEmoticonItems(application, true).getLocalizedStrings(application);

        EmoticonRecordStore recordStore = EmoticonRecordStore.getInstance();
        recordStore.open(application);

        // The elapsed milliseconds of the rebuild are printed to standard output at the end.
        long start = System.currentTimeMillis();
        patternIcons.clear();
        emoticonsByText.clear();
        stickersByCode.clear();
        groups.clear();
        // The order of these adds is the order getEnabledGroups returns.
        groups.add(new RecordItems(true));
        groups.add(new Sticker14Items(true));
        groups.add(new Sticker08Items(true));
        groups.add(new Sticker05Items(true));
        groups.add(new Sticker01Items(true));
        groups.add(new Sticker04Items(true));
        groups.add(new LocalizedEmoticonItems(application, true));
        buildEmoticonIndex();
        buildStickerIndex();

        System.out.println("TEST END : " + (System.currentTimeMillis() - start));
    }
}
