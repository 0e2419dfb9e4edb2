package letter;

/** Push LETTER_IMPORTANT: a letter's important mark changed (starred 1 = set). */
public class LetterStarPush {
    public String letterId;
    public int starred;
}
