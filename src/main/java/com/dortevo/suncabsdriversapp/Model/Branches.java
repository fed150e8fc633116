package com.dortevo.suncabsdriversapp.Model;

/**
 * Element type of LoginActivity's branch list, which nothing fills or reads, so it has no members.
 */
public class Branches {
}
