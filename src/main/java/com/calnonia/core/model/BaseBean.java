/*
 * Supplies a settable numeric id and neutral defaults for the AbsModel name, logo, gender and
 * reputation getters, so subclasses override only what they carry.
 */
package com.calnonia.core.model;

import java.io.Serializable;
import java.util.List;

public class BaseBean extends AbsModel implements Serializable {

    public long id;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public List<Reputation> getReputations() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getPersonGender() {
        return 0;
    }

    @Override
    public String getNameOnlyQuanNick() {
        return "";
    }

    @Override
    public String getNameConcernAll() {
        return "";
    }

    @Override
    public String getRemark() {
        return "";
    }

    @Override
    public String getLogo() {
        return "";
    }

    @Override
    public String getRealName() {
        return "";
    }

    public void setId(long id) {
        this.id = id;
    }
}
