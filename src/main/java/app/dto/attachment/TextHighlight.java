package app.dto.attachment;

import java.io.Serializable;

/** A changed text range in a history entry (PROJT0117); type 1 = added, other = removed. */
public class TextHighlight implements Serializable {
    public int start;
    public int end;
    public int type;
}
