/*
 * Holds a count, a list of Guests and a setup time; setSetUpTime returns this so it can be
 * chained, while the other setters return nothing.
 */
package com.norrebex.cloudvideo.csInteractive.aums.bean;

import java.util.List;

public class Data {

    private int count;
    private List<Guests> guests;
    private String setUpTime;

    public String getSetUpTime() {
        return setUpTime;
    }

    public Data setSetUpTime(String setUpTime) {
        this.setUpTime = setUpTime;
        return this;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the caller's list reference itself, so later changes made through that list show up
     * here.
     */
    public void setGuests(List<Guests> guests) {
        this.guests = guests;
    }

    public List<Guests> getGuests() {
        return guests;
    }

}
