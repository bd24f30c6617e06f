/*
 * Holds the shared list of RmsgClass objects and finds one by id with a linear scan, returning
 * null when none matches.
 */
package com.calnonia.socialconnect.controller;

import com.calnonia.socialconnect.model.RmsgClass;

import java.util.ArrayList;

public class RmsgClassController {

    private static RmsgClassController INSTANCE = new RmsgClassController();
    private ArrayList classList = new ArrayList<>();

    private RmsgClassController() {
    }

    public static RmsgClassController getInstance() {
        return INSTANCE;
    }

    public RmsgClass findClass(long groupId) {
        for (int i = 0; i < classList.size(); i++) {
            if (((RmsgClass) classList.get(i)).getId() == groupId) {
                return (RmsgClass) classList.get(i);
            }
        }
        return null;
    }

    public ArrayList getClassList() {
        return classList;
    }

    public void setClassList(ArrayList theClassList) {
        // Refills the same list object instead of replacing it, so lists returned earlier by
        // getClassList see the new contents.
        classList.clear();
        classList.addAll(theClassList);
    }
}
