package com.example.dipali.hdcallerscreen.Model;

public class RingtoneModel {
    String SongName;

    /**
     * Boxed, so it stays null until setSelected is called.
     */
    Boolean isSelected;

    public String getSongName() {
        return SongName;
    }

    public void setSongName(String songName) {
        SongName = songName;
    }


    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean checked) {
        isSelected = checked;
    }
}
