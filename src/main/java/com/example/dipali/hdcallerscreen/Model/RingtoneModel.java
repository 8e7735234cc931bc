/*
 * Holds a ringtone's name and whether it is selected; the Boolean flag stays null until
 * setSelected is first called, so getSelected can return null.
 */
package com.example.dipali.hdcallerscreen.Model;

public class RingtoneModel {
    String songName;

    Boolean isSelected;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }


    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean checked) {
        isSelected = checked;
    }
}
