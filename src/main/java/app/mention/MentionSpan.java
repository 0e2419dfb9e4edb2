/*
 * Shows a member mention as one image in editable text and converts mentions between spans and
 * text. The constructor renders the mention's label into a bitmap once. parseMention finds an
 * @word typed just before a position. serializeMentions rewrites every span in a copy of the text
 * as an id-and-name token.
 */
package app.mention;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.dto.OrgMember;

public class MentionSpan extends ImageSpan {

    private OrgMember mention;

    public MentionSpan(Context context, OrgMember mention) {
        // Alignment 0 is ImageSpan's bottom alignment.
        super(createMentionView(context, mention), 0);

        this.mention = mention;
    }

    public static KeywordQuery parseMention(String text, int spanStart) {
        StringBuilder builder = new StringBuilder();
        int position = 0;
        for (int i = spanStart - 1; i >= 0; i--) {
            String ch = String.valueOf(text.charAt(i));
            // \s already covers \n and \r, so any whitespace ends the word.
            if (ch.matches("[\\n\\r\\s]")) {
                break;
            }
            builder.insert(0, ch);
            position = i;
        }
        String sub = builder.toString();
        // A bare @ gives an empty keyword. spanStart 0 gives an empty word, so the result is null.
        if (sub.length() != 0 && '@' == builder.charAt(0)) {
            AppLogger.error("MentionSpan", "checkMention, mentionText : " + builder + ", sub : " + text.substring(position, spanStart));
            return new KeywordQuery(position, spanStart, sub.substring(1, sub.length()));
        } else {
            return null;
        }
    }

    /**
     * Renders the view at its own measured size into a transparent bitmap. Bitmap.createBitmap
     * throws if either measured side is zero.
     */
    private static Drawable viewToDrawable(Context context, View view) {
        /* Make the text view the intrinsic size */
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        /* Create the drawable cache and set bounds */
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(view.getScrollX(), view.getScrollY());

        /* Make background transparent */
        canvas.drawARGB(0, 0, 0, 0);
        view.draw(canvas);

        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // ImageSpan sizes the text it replaces from the drawable's bounds, so the bounds must be
        // set here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    private static Drawable createMentionView(Context context, OrgMember mention) {
        // Inflated without a parent, so the button gets WRAP_CONTENT params of its own. Only the
        // button is drawn, not the inflated root.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_mention_span, null, false);
        Button mentionButton = (Button) view.findViewById(R.id.mention_button);
        mentionButton.setText("@" + mention.getDisplayName());
        // Color 0 is fully transparent, leaving only the text in the bitmap.
        mentionButton.setBackgroundColor(0);
        mentionButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return viewToDrawable(context, mentionButton);
    }

    public static String serializeMentions(Editable editable) {

        Editable copy = Editable.Factory.getInstance().newEditable(editable);

        MentionSpan[] spans = copy.getSpans(0, copy.length(), MentionSpan.class);
        int count = spans == null ? 0 : spans.length;

        if (count == 0) {
            return copy.toString();
        }

        for (int i = 0; i < count; i++) {
            // Spans are queried again on each pass because every replacement shifts the offsets of
            // the spans after it.
            MentionSpan[] allSpans = copy.getSpans(0, copy.length(), MentionSpan.class);
            if (allSpans != null && allSpans.length > 0) {
                MentionSpan span = allSpans[0];
                int start = copy.getSpanStart(span);
                int end = copy.getSpanEnd(span);

                copy.delete(start, end);
                copy.insert(start, String.format("/@%d,%s@/", span.getMention().getId(), span.getMention().getDisplayName()));

                AppLogger.error("MentionSpan", "onTextChanged, spanStart:" + start + ", spanEnd:" + end);
            }
        }

        return copy.toString();
    }

    public OrgMember getMention() {
        return this.mention;
    }
}
