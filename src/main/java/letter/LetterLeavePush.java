package letter;

/** Push LETTER_LEAVE: the letter box was emptied; carries nothing the app reads. */
public class LetterLeavePush {
}
