/*
 * Lists the emoticon group kinds. fromName maps an exact, case-sensitive name back to a constant,
 * or returns null.
 */
package app.emoticon;

public enum EmoticonType {
    RECORD, EMOTICON, STICKER, MESSAGE;

    public static EmoticonType fromName(String value) {
        for (EmoticonType type : values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
