package letter;

/** Push LETTER_DELETE: a letter was deleted. */
public class LetterDeletePush {
    public String letterId;
}
