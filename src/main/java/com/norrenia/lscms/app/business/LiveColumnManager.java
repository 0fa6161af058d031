/*
 * Lazily created shared instance holding the key-to-column map built by LiveColumnHelper, plus a
 * helper that orders columns by weight.
 */
package com.norrenia.lscms.app.business;

import com.norrenia.lscms.app.model.LiveColumnModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LiveColumnManager {

    private LiveColumnManager(){
    }

    private static LiveColumnManager instance;

    public static LiveColumnManager getInstance(){
        if(instance == null){
            instance = new LiveColumnManager();
        }

        return instance;
    }


    private HashMap<String, LiveColumnModel> hashMap;

    /**
     * Null until setHashMap is first called.
     */
    public HashMap<String, LiveColumnModel> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, LiveColumnModel> hashMap) {
        this.hashMap = hashMap;
    }

    public void sort(List<LiveColumnModel> list){
        if(list == null) return;
        // Sorts in place by descending weight, so weights 1, 5, 3 become 5, 3, 1; Collections.sort
        // is stable, so equal weights keep their order.
        Collections.sort(list, new Comparator<LiveColumnModel>() {
            @Override
            public int compare(LiveColumnModel o1, LiveColumnModel o2) {
                return (o1.getWeight() > o2.getWeight()) ? -1 : ((o1.getWeight() < o2.getWeight()) ? 1 : 0);
            }
        });
    }
}
