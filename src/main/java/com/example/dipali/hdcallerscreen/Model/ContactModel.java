package com.example.dipali.hdcallerscreen.Model;

/**
 * One phone contact: the contacts provider's id, display name, number and photo thumbnail URI.
 */
public class ContactModel {
    int id;
    String name;
    String phone;
    String thumb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
