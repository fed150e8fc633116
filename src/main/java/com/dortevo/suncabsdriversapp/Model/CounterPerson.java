package com.dortevo.suncabsdriversapp.Model;

/**
 * A person at a pickup counter, known to the spinner by name only.
 */
public class CounterPerson {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
