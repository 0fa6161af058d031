/*
 * Fetches live columns with an authenticated GET to the live server's /public/categories, caching
 * through DataFileCacheManager under a package-derived file name. jsonToBean turns the "result"
 * array into a tree: entries with parentId 0 become roots, the rest are attached level by level
 * under their parents, and every entry also goes into a key map handed to LiveColumnManager. The
 * returned list holds only roots; children hang off each model's dList.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.LiveColumnModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveColumnHelper extends DataFileCacheManager<ArrayList<LiveColumnModel>>{

    private static final String COLUMNHELPERMANAGER = App.getInstance().getPackageName() + "LiveColumnHelper.tx";

    public LiveColumnHelper(Context context) {
        super(context, COLUMNHELPERMANAGER);
    }

    public void getAllColumns(){
        getAllColumns(true);
    }

    /**
     * isReadCache is passed through to getData; the no-argument overload passes true.
     */
    public void getAllColumns(boolean isReadCache){
        String url = App.getInstance().getmSession().getLiveServerUrl() + "/public/categories";
        getData(new DataRequest.HttpParamsBuilder()
                .setUrl(url)
                .setRequestType(DataReuqestType.GET)
                .setToken(App.getInstance().getCurrentToken())
                .build(), false, isReadCache);
    }

    @Override
    public ArrayList<LiveColumnModel> jsonToBean(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("result");
        // Stays null when the response has no "result" array, and the manager's map is then left
        // as it was.
        ArrayList<LiveColumnModel> list = null;
        if (jsonArray != null){
            ArrayList<LiveColumnModel> childs = new ArrayList<>();
            list = new ArrayList<>();
            // Keeps keys in response order; a repeated key keeps the later model.
            HashMap<String, LiveColumnModel> KVMap = new LinkedHashMap<>();
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    LiveColumnModel liveColumnModel = gson.fromJson(object.toString(), LiveColumnModel.class);
                    if(liveColumnModel.getParentId() == 0){
                        list.add(liveColumnModel);
                    }else {
                        childs.add(liveColumnModel);
                    }
                    KVMap.put(liveColumnModel.getKey(), liveColumnModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setChild(list, childs);
            LiveColumnManager.getInstance().setHashMap(KVMap);
        }

        return list;
    }

    /**
     * Attaches each child to its parent; children placed in this pass become
     * the parents searched in the next level down.
     */
    private void setChild(ArrayList<LiveColumnModel> parent, ArrayList<LiveColumnModel> childs){
        Iterator<LiveColumnModel> iterator = childs.iterator();
        ArrayList<LiveColumnModel> childParent = new ArrayList<>();
         while (iterator.hasNext()){
             LiveColumnModel liveColumnModel = iterator.next();
             LiveColumnModel parentModel = findParent(parent, liveColumnModel.getParentId());
             if(parentModel != null){
                 ArrayList<LiveColumnModel> dlist = parentModel.getdList();
                 if(dlist == null){
                     dlist = new ArrayList<>();
                     parentModel.setdList(dlist);
                 }
                 dlist.add(liveColumnModel);
                 childParent.add(liveColumnModel);
                 iterator.remove();
             }
         }

         // Recursion stops when no children remain or a pass places none, so a child whose parent
         // never appears stays out of the tree but remains in the key map. Example: root A id 1, B
         // parentId 1, C parentId B's id: the first pass places B, the second places C under B.
         if(childs.size() > 0 && childParent.size() > 0){
             setChild(childParent, childs);
         }
    }

    private LiveColumnModel findParent(ArrayList<LiveColumnModel> parent, long id){
        // Id 0 marks a root, so it never matches a parent.
        if(parent == null ||  id == 0) return null;

        for(LiveColumnModel model : parent){
            if(model.getId() == id){
                return model;
            }
        }

        return null;
    }
}
