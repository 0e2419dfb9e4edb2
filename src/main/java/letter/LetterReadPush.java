package letter;

import app.letter.model.Recipient;

/** Push LETTER_READ: someone read a letter. */
public class LetterReadPush {
    public String letterId;
    public Recipient reader;
    public String readDate;
}
