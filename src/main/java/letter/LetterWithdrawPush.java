package letter;

import app.letter.model.Recipient;

/** Push LETTER_WITHDRAW: a letter was recalled. */
public class LetterWithdrawPush {
    public String letterId;
    public Recipient reader;
}
