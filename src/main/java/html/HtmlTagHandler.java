/*
 * Handles tags that Html does not render itself: hr becomes a line span, each cli item gets a
 * bullet or a running number, and ol turns numbering on until it closes.
 */
package html;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
    public final String indent = "    ";
    public boolean ordered = false;
    public int listItemCounter = 1;

    /**
     * The opening tag appends "\n-\n", and the closing tag spans the last three characters, so the
     * span covers those characters only if nothing was appended in between.
     */
    private void addRule(boolean opening, Editable editableText) {
        if (opening) {
            editableText.insert(editableText.length(), "\n-\n");
        } else {
            editableText.setSpan(new HorizontalRuleSpan(), editableText.length() - 3, editableText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editableText, XMLReader xmlReader) {
        if (tag.equals("hr")) {
            addRule(opening, editableText);
        } else if (tag.equalsIgnoreCase("cli") && opening) {
            if (ordered) {
                editableText.append("\n" + indent + listItemCounter + ". ");
                listItemCounter++;
            } else {
                editableText.append("\n" + indent + "\u2022 ");
            }
        } else if (tag.equalsIgnoreCase("ul") && !opening) {
            editableText.append("");
        } else if (tag.equalsIgnoreCase("ol")) {
            // A single flag and counter serve every list, so an ol holding two cli items gives "1.
            // " and then "2. ", and a nested ol resets both.
            ordered = opening;
            if (opening) {
                listItemCounter = 1;
            }
        }
    }
}
