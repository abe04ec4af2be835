package com.brisatia.newsapp.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A news topic: its name as a string resource id, and its feed links with one title per link.
 */
public class Topic extends RealmObject {
    /**
     * A string resource id, not text; resolve it with getString before showing it.
     */
    private int topic;
    private RealmList<StringObject> links;
    /**
     * Runs parallel to links: entry i is the title for link i.
     */
    private RealmList<StringObject> interests;

    public Topic(int topic, RealmList<StringObject> links, RealmList<StringObject> interests) {
        this.topic = topic;
        this.links = links;
        this.interests = interests;
    }

    public int getTopic() {
        return topic;
    }

    public RealmList<StringObject> getLinks() {
        return links;
    }

    public RealmList<StringObject> getInterests() {
        return interests;
    }
}
