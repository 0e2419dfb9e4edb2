package com.telvetia.mt.dto.database;

/**
 * One colour label of the project colour picker: its name, colour and the drawables for the
 * normal and selected state.
 */
public class SelectableItem {
    private final String name;
    private final int colorResId;
    private final int backgroundResId;
    private final int selectedBackgroundResId;
    private boolean selected;

    public SelectableItem(String name, int colorResId, int backgroundResId, int selectedBackgroundResId, boolean selected) {
        this.name = name;
        this.colorResId = colorResId;
        this.backgroundResId = backgroundResId;
        this.selectedBackgroundResId = selectedBackgroundResId;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getColorResId() {
        return colorResId;
    }

    /** The label shown in the picker: the name. */
    public String getText() {
        return name;
    }

    /** The label's text colour: the item's colour. */
    public int getTextColorResId() {
        return colorResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getSelectedBackgroundResId() {
        return selectedBackgroundResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
