/*
 * Holds one name string, Tname, with a matching getter and setter.
 */
package com.zenronix.copmstaff.view.bean;

public class StoreyNumBean {
    public String Tname;

    public String getTname() {
        return Tname;
    }

    public void setTname(String tname) {
        Tname = tname;
    }
}
