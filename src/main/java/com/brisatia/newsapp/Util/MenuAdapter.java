/*
 * Shows one card per Topic in a RecyclerView, each with the topic's title and a headline plus
 * image taken from one of its RSS feeds. A bind first restores the image URL and headline saved in
 * default SharedPreferences under keys ending in the position. It then either reuses a feed list
 * cached in listRSS or starts a fetch: getImageRandomFromTopic picks the link whose title sorts
 * first, GetRssFeed downloads and parses it off the main thread, and updateImage shows the first
 * item that yields an image and saves it back to the preferences. listRSS, url and those
 * preferences are shared by all rows.
 */
package com.brisatia.newsapp.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evbetra.earl.EarlParser;
import com.evbetra.earl.Enclosure;
import com.evbetra.earl.Feed;
import com.evbetra.earl.Item;
import com.brisatia.newsapp.R;
import com.brisatia.newsapp.model.StringObject;
import com.brisatia.newsapp.model.Topic;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    private final int PAGES = 2;
    List<Topic> Topics;
    /**
     * Counts created holders for log output only; it is not an adapter position.
     */
    int pos = 0;
    Context mContext;
    CustomItemClickListener listener;
    private MenuHolder menuHolder;
    /**
     * Height supplied by the caller; each card is made a quarter of it tall.
     */
    int heightView;
    /**
     * Shared by all rows: getImageRandomFromTopic overwrites it with the chosen feed link, and
     * getImageRandomFromTopicExist copies whatever value was written last.
     */
    String url;
    /**
     * Feed results keyed by position; once it holds PAGES*3 lists, binding reads
     * listRSS.get(position) instead of fetching again.
     */
    Map<Integer, ArrayList<Item>> listRSS = new TreeMap<Integer, ArrayList<Item>>();

    /**
     * Carries one fetch through GetRssFeed: the feed URL, the list to fill, and the holder and
     * position the fetch was started for, so onPostExecute can tell whether the holder still shows
     * that row.
     */
    public class DataHolders {
        public String url;
        public ArrayList<Item> RssItems;
        public MenuHolder holder;
        public int position;
    }

    /**
     * Keeps the caller's list and context as given; Topics must stay index-aligned with adapter
     * positions, because every lookup uses Topics.get(position).
     */
    public MenuAdapter(Context context, List<Topic> items, int heightView, CustomItemClickListener customItemClickListener) {
            try {
                Topics = items;
                mContext = context;
                listener = customItemClickListener;
                this.heightView = heightView;
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Inflates one card, sizes it to a quarter of heightView and registers a click handler that
     * reads the holder's adapter position at click time, so the reported index follows the current
     * data rather than the creation order.
     */
    @Override
    public MenuHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.menu_card_view, viewGroup, false);
            final MenuHolder pvh = new MenuHolder(v);
        System.out.printf("position " + pos++);
        pvh.menu_card_view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, heightView / 4));
        System.out.printf("position : " + pvh.getAdapterPosition());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item was
                // removed or an update is pending, and that value is passed on unchanged.
                listener.onItemClick(v, pvh.getAdapterPosition());
            }
        });
        return pvh;
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
            if (holder != null) {
                SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Topic.getTopic() is used as a string resource id, not as display text.
                holder.setCard_menu_title(mContext.getResources().getString(Topics.get(position).getTopic()));
                menuHolder = holder;
                // Values saved by updateImage on an earlier bind or run let a card show its last
                // headline before any feed arrives; for position 3 the keys are image_url_3 and
                // title_3.
                String url_image = appSharedPrefs.getString("image_url_" + position, "");
                String title = appSharedPrefs.getString("title_" + position, "");
                if (url_image != "" && title != "") {
                    Picasso.with(mContext).load(url_image).into(holder.card_menu_image);
                    holder.setCard_menu_title_news(title);
                }
                // With PAGES = 2 this needs a stored list for each of 6 positions.
                if(listRSS.size() == PAGES*3) {
                    System.out.println("saved list " + position + " size " + listRSS.size());
                    getImageRandomFromTopicExist(position, holder, listRSS.get(position));
                }
                else {
                        System.out.println("web list " + position + " size " + listRSS.size());
                        getImageRandomFromTopic(position, holder);

                }

            }
    }

    /**
     * Downloads and parses one feed on a background thread and hands the filled DataHolders back
     * on the main thread.
     */
    private class GetRssFeed extends AsyncTask<DataHolders, Void, DataHolders> {
        @Override
        protected MenuAdapter.DataHolders doInBackground(DataHolders... params) {
            try {
                // Clearing first means items are added to the very list object the caller passed
                // in.
                params[0].RssItems.clear();
                System.out.println("url doin" + params[0].url);
                InputStream in = new URL(params[0].url).openConnection().getInputStream();
                try {
                    Feed rss = EarlParser.parseOrThrow(in, 0);
                    for (Item item : rss.getItems()) {
                        params[0].RssItems.add(item);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.v("Error Parsing Data", "" + e);
            }
            return params[0];
        }

        protected void onPostExecute(DataHolders data) {
            // A holder recycled for another row meanwhile keeps its card; only the list is stored.
            if (data.holder.getLayoutPosition() == data.position) {
                // updateImage also puts the list into listRSS, so the list is cached on both
                // branches.
                updateImage(data.holder, data.position, data.RssItems);
            } else {
                listRSS.put(data.position, data.RssItems);
            }
            super.onPostExecute(data);
        }
    }

    /**
     * Shows a cached feed list on the holder without a network call, passing the holder, position
     * and list straight to updateImage.
     */
    public void getImageRandomFromTopicExist(int position, MenuHolder holder, ArrayList<Item> RssList) {
        DataHolders mhold = new DataHolders();
        mhold.url = url;
        mhold.holder = holder;
        mhold.RssItems = RssList;
        updateImage(mhold.holder, position, mhold.RssItems);
    }

    /**
     * Chooses the feed to fetch for a topic and starts it asynchronously. Links are paired with
     * their interest titles, the pairs are ordered by title, and the link with the first title is
     * fetched. Requires at least one link and at least as many titles as links.
     */
    public void getImageRandomFromTopic(int position, MenuHolder holder){
        RealmList<StringObject> arrayListLinks = Topics.get(position).getLinks();
        RealmList<StringObject> arrayListTitles = Topics.get(position).getInterests();

        String[] arrayLinks = new String[arrayListLinks.size()];
        String[] arrayTitles = new String[arrayListTitles.size()];

        // Keying by link merges repeated links, keeping the title of the later one.
        Map<String,String> map = new TreeMap<String, String>();
        // Ordering by value makes two links with equal titles count as one entry, so only one is
        // kept. With links a and b titled "02 News" and "01 Sport", "01 Sport" sorts first and
        // link b is fetched.
        SortedSet<Map.Entry<String, String>> sortedset= new TreeSet<Map.Entry<String,String>>(
                new Comparator<Map.Entry<String,String>>()
                {
                    @Override
                    public int compare(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
                        return e1.getValue().compareTo(e2.getValue());
                    }
                });

        for (int i = 0 ; i < arrayListLinks.size() ; i++){
            arrayLinks[i] = arrayListLinks.get(i).getString();
            arrayTitles[i] = arrayListTitles.get(i).getString();
            map.put(arrayLinks[i], arrayTitles[i]);
            System.out.println("title :: " + arrayTitles[i]);
        }
        sortedset.addAll(map.entrySet());
        int i = 0;
        for (Iterator<Map.Entry<String, String>> itr = sortedset.iterator(); itr.hasNext();)
        {
            Map.Entry<String, String> s = itr.next();
            // Rewrites both arrays in sorted order and cuts the first two characters off each
            // title, which needs every title to be at least two characters long; only
            // arrayLinks[0] is read afterwards.
            arrayTitles[i] = s.getValue().substring(2);
            arrayLinks[i] = s.getKey();
            i++;
        }
        // Written to the shared field, so a later cached bind sees the link of whichever topic was
        // fetched last.
        url = arrayLinks[0];
        ArrayList<Item> RssItems = new ArrayList<Item>();
        DataHolders mhold = new DataHolders();
        mhold.url = url;
        mhold.holder = holder;
        mhold.RssItems = RssItems;
        mhold.position = position;


        // Returns at once, and the card updates later in onPostExecute; on recent Android versions
        // AsyncTask.execute runs tasks one at a time, so fetches for many rows queue up.
        new GetRssFeed().execute(mhold);
    }

    /**
     * Caches the list for the position, then walks the items in order and uses the first that
     * yields an image: its image link, else (if it has a description) its first enclosure, else
     * the first img src in its content. The image URL and the plain-text title are saved under the
     * position's keys and the method returns. If no item matches, the card keeps what it showed
     * before.
     */
    public void updateImage(MenuHolder holder, int position, ArrayList<Item> RssItems) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        listRSS.put(position, RssItems);
        System.out.println("size rssitems : " + RssItems.size());
        for (int i = 0; i < RssItems.size(); i++) {
            if (RssItems.get(i).getImageLink() != null) {
                            Picasso.with(mContext).load(RssItems.get(i).getImageLink()).into(holder.card_menu_image);
                            // Html.fromHtml strips markup and decodes entities, so the headline is
                            // stored and shown as plain text.
                            holder.setCard_menu_title_news(Html.fromHtml(RssItems.get(i).getTitle()).toString());
                            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                            prefsEditor.putString("image_url_" + position, RssItems.get(i).getImageLink());
                            prefsEditor.putString("title_" + position, Html.fromHtml(RssItems.get(i).getTitle()).toString());
                            // commit writes to disk synchronously on the calling main thread
                            // before returning.
                            prefsEditor.commit();
                            return;
            } else if (RssItems.get(i).getDescription() != null) {
                List<? extends Enclosure> enclosure = RssItems.get(i).getEnclosures();

                String url;
                if (enclosure.size() > 0) {
                    // The loop body returns on its first pass, so only the first enclosure is ever
                    // used.
                    for (ListIterator<? extends Enclosure> iter = enclosure.listIterator(); iter.hasNext(); ) {
                        Enclosure e = iter.next();
                        System.out.println("enclosure link :" + e.getLink());
                        url = e.getLink();
                        Picasso.with(mContext).load(url).into(holder.card_menu_image);
                        holder.setCard_menu_title_news(Html.fromHtml(RssItems.get(i).getTitle()).toString());
                        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                        prefsEditor.putString("image_url_" + position, url);
                        prefsEditor.putString("title_" + position, Html.fromHtml(RssItems.get(i).getTitle()).toString());
                        prefsEditor.commit();
                        return;
                    }
                } else if (RssItems.get(i).getContent() != null) {
                    final String htmlString = RssItems.get(i).getContent();
                    // Captures the quoted src value of an img tag in any letter case; <IMG
                    // class="x" SRC='a/b.jpg'> gives a/b.jpg as group 1.
                    final String imgRegex = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

                    final Pattern p = Pattern.compile(imgRegex);
                    final Matcher m = p.matcher(htmlString);

                    boolean isFound=m.find();

                    if(isFound){
                        System.out.println("found");
                        try {
                            System.out.println("URl :" + m.group(1));
                            // new URL rejects text that is not an absolute URL, so the a/b.jpg
                            // example throws here.
                            Picasso.with(mContext).load(String.valueOf(new URL(m.group(1)))).into(holder.card_menu_image);
                            holder.setCard_menu_title_news(Html.fromHtml(RssItems.get(i).getTitle()).toString());
                            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                            prefsEditor.putString("image_url_" + position, String.valueOf(new URL(m.group(1))));
                            prefsEditor.putString("title_" + position, Html.fromHtml(RssItems.get(i).getTitle()).toString());
                            prefsEditor.commit();
                            return;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                    }else{
                        System.out.println("not found");
                    }

                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return Topics.size();
    }



    public static class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.menu_card_view)
        CardView menu_card_view;
        @Bind(R.id.menu_card_view_layout)
        RelativeLayout menu_card_view_layout;

        public TextView getCard_menu_title() {
            return card_menu_title;
        }

        @Bind(R.id.card_menu_title)
        TextView card_menu_title;

        public ImageView getCard_menu_image() {
            return card_menu_image;
        }

        @Bind(R.id.card_menu_image)
        ImageView card_menu_image;

        public void setCard_menu_title_news(String topic){
            card_menu_title_news.setText(topic);
        };

        public void setCard_menu_title(String card_menu_title) {
            this.card_menu_title.setText(card_menu_title);
        }

        public void setCard_menu_image(Drawable card_menu_image) {
            this.card_menu_image.setImageDrawable(card_menu_image);
        }

        @Override
        public void onClick(View v) {

        }

        @Bind(R.id.card_menu_title_news)
        TextView card_menu_title_news;
        MenuHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Runs after binding, which is why menu_card_view is set here; the elevation is given
            // in pixels.
            menu_card_view.setCardElevation(4);

        }
    }
}
