package com.brisatia.newsapp.model;

import io.realm.RealmObject;

/**
 * One string kept in a Realm list.
 */
public class StringObject extends RealmObject {
    /**
     * Each string is wrapped in a RealmObject so it can be an element of a RealmList.
     */
    private String string;

    public StringObject(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
