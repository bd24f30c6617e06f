/*
 * Plain serializable holder for five profile details of a contact, with one getter and setter per
 * field and no parsing or validation of its own.
 */
package com.calnonia.core.model;

import java.io.Serializable;

public class CloudContactExt implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible changes.
     */
    private static final long serialVersionUID = 0L;
    private String occupation;
    private String company;
    private String hometown;
    private String university;
    /**
     * Stored as a bare int with no range check; it reads as 0 until set.
     */
    private int constellation;

    public String getCompany() {
        return company;
    }

    public int getConstellation() {
        return constellation;
    }

    public String getHometown() {
        return hometown;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getUniversity() {
        return university;
    }

    public void setCompany(String company) {
        this.company = company;
    }
    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }
    public void setHometown(String hometown) {
        this.hometown = hometown;
    }
    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }
    public void setUniversity(String university) {
        this.university = university;
    }
}
