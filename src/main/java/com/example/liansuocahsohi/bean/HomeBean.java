/*
 * Holds one popup choice. The name is shown, the id is reported on tap, and check picks the row
 * colour; only check can change after construction.
 */
package com.example.liansuocahsohi.bean;

/** A choice in a filter popup: the text shown, the value sent, and whether it is picked. */
public class HomeBean {
    private String name;
    private String id;
    private boolean check;

    public HomeBean(String name, String id, boolean check) {
        this.name = name;
        this.id = id;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * The popup adapters read this flag on every bind, so a change shows after the list is
     * rebound.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
