/*
 * Groups three lists of help units, help people and team mates. Each list is null until its setter
 * runs. The setters keep the caller's list instance, so later changes to that list show through
 * the getters.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DoubleHelp implements Serializable {
    private ArrayList<HelpUnit> helpUnits;
    private ArrayList<HelpPeople> peoples;
    private ArrayList<TeamMate> teamMates;

    public ArrayList<HelpUnit> getHelpUnits() {
        return helpUnits;
    }

    public void setHelpUnits(ArrayList<HelpUnit> helpUnits) {
        this.helpUnits = helpUnits;
    }

    public ArrayList<HelpPeople> getPeoples() {
        return peoples;
    }

    public void setPeoples(ArrayList<HelpPeople> peoples) {
        this.peoples = peoples;
    }

    public ArrayList<TeamMate> getTeamMates() {
        return teamMates;
    }

    public void setTeamMates(ArrayList<TeamMate> teamMates) {
        this.teamMates = teamMates;
    }
    
}
