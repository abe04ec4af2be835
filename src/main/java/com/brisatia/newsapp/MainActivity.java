/*
 * Builds the topic list from three parallel resource arrays and shows it as cards in a
 * RecyclerView that fills the content view. MenuAdapter draws each card from the Topic list and
 * the screen height in pixels. Tapping a card shows a toast with that card's topic name.
 */
package com.brisatia.newsapp;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.brisatia.newsapp.Util.CustomItemClickListener;
import com.brisatia.newsapp.Util.MenuAdapter;
import com.brisatia.newsapp.model.StringObject;
import com.brisatia.newsapp.model.Topic;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity: one card per topic, the topics taken from res/values.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        TypedArray names = res.obtainTypedArray(R.array.topic_names);
        TypedArray links = res.obtainTypedArray(R.array.topic_links);
        TypedArray titles = res.obtainTypedArray(R.array.topic_titles);
        final List<Topic> topics = new ArrayList<Topic>();
        // Index i of topic_names holds a string resource id, and index i of topic_links and
        // topic_titles each holds an array resource id. The last two arrays must therefore have at
        // least as many entries as topic_names.
        for (int i = 0; i < names.length(); i++) {
            topics.add(new Topic(names.getResourceId(i, 0), strings(links.getResourceId(i, 0)),
                    strings(titles.getResourceId(i, 0))));
        }
        // All ids have been read by now, and none of the typed arrays is used afterwards.
        names.recycle();
        links.recycle();
        titles.recycle();

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MenuAdapter(this, topics, res.getDisplayMetrics().heightPixels,
                new CustomItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // getTopic is a string resource id, so this calls the makeText overload
                        // that loads its text. Position indexes the same final list the adapter
                        // was given.
                        Toast.makeText(MainActivity.this, topics.get(position).getTopic(),
                                Toast.LENGTH_SHORT).show();
                    }
                }));
        setContentView(list);
    }

    private RealmList<StringObject> strings(int arrayId) {
        // Each string gets its own StringObject, in the resource array's order.
        RealmList<StringObject> list = new RealmList<StringObject>();
        for (String s : getResources().getStringArray(arrayId)) {
            list.add(new StringObject(s));
        }
        return list;
    }
}
