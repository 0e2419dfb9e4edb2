package menu;

/**
 * One row of a settings list (SettingsItemAdapter): icon, title, subtitle and a badge flag. A new
 * entry is empty, with id 0.
 */
public class MenuEntry {
    public int id;
    public int iconResId;
    public CharSequence title;
    public CharSequence subtitle;
    public boolean showBadge;
}
