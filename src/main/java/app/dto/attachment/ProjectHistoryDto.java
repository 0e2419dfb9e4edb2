package app.dto.attachment;

import java.io.Serializable;
import java.util.ArrayList;

/** One history entry of a project or topic (PROJT0117). */
public class ProjectHistoryDto implements Serializable {
    public String date;
    public String author;
    public String changeText;
    public String content;
    public ArrayList<TextHighlight> highlights;
}
