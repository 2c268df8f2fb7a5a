/*
 * Holds one dialer contact as a plain bean: provider ids, name, number, email, picked image URI
 * and a favourite flag. It is Serializable, and SharedPrefApi stores lists of it as Gson JSON
 * keyed by field name, so renaming a field changes the stored data.
 */
package garvalia.myphotophonedailer.Util;

import java.io.Serializable;

public class Contact implements Serializable {
    private long contact_id;
    private String name, number;
    private String img_uri;
    /**
     * Set by AddContact to the photo data row id returned by the provider, or 0 when no photo was
     * picked.
     */
    private long photo_id;
    private String Email_id;
    boolean isfav;

    public boolean getfav() {
        return isfav;
    }

    public void setfav(boolean isfav) {
        this.isfav = isfav;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImgUri() {
        return img_uri;
    }

    public void setImageUri(String uri) {
        this.img_uri = uri;
    }

    public long getphotoid() {
        return photo_id;
    }

    public void setphotoid(long photo_id) {
        this.photo_id = photo_id;
    }

    public String getEmailId() {
        return Email_id;
    }

    public void setEmailId(String Email_id) {
        this.Email_id = Email_id;
    }

    public long getContactId() {
        return contact_id;
    }

    public void setContactId(long contact_id) {
        this.contact_id = contact_id;
    }

}
