/*
 * Holds one menu entry as two int resource ids, one for the title text and one for the icon, plus
 * a checked flag that can change later. The two-argument constructor leaves the flag false.
 */
package com.brasano.voyage.menu.models;

public class MenuItem {
    private int idTitle;
    private int idIcon;
    private boolean isChecked;

    public MenuItem(int idTitle, int idIcon, boolean isChecked) {
        this(idTitle, idIcon);
        this.isChecked = isChecked;
    }

    public MenuItem(int idTitle, int idIcon) {
        this.idTitle = idTitle;
        this.idIcon = idIcon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getIdTitle() {
        return idTitle;
    }

    public int getIdIcon() {
        return idIcon;
    }
}
