/*
 * Loads a node's comments and posts new comments or replies through the comment service.
 * getNewsCommentList parses the "result" array into CommentData objects and hands them to
 * CommentDataHelper. That helper links each comment to its parent by pid and flattens every
 * top-level comment's descendants into that comment's reply list. Both send methods build the same
 * comment_body.und[0].value JSON shape and post it with the current token; they differ in the pid
 * and subject fields and in how the reply is judged.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;
import android.util.Log;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.bean.CommentData;
import com.norrenia.wenshancms.bean.NewsComment;
import com.norrenia.wenshancms.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCommentHelper extends BaseHttpGetter implements INewsComment {

    public NewsCommentHelper(Context context) {
        super(context);
    }

    @Override
    public void getNewsCommentList(long nid, DataRequest.DataCallback<List<NewsComment>> callback) {
        String url = App.getInstance().getServiceAPI().makeUrl("services/service_comment_list?nid="+nid);
        new DataRequest<List<NewsComment>>(context){
            @Override
            public List<NewsComment> jsonToBean(JSONObject json) {
                // The list is empty, not null, when the reply or its result array is missing, so
                // the helper gets a list either way.
                ArrayList<CommentData> list = new ArrayList<CommentData>();
                if(json!=null) {
                    JSONArray array = json.optJSONArray("result");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            CommentData data = new CommentData(array.optJSONObject(i));
                            list.add(data);
                        }
                    }
                }
                return new CommentDataHelper(list).toNewsCommentList();
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).build(),false).setCallback(callback);
    }

    @Override
    public void sendNewsComment(long nid,String content,DataRequest.DataCallback<Boolean> callback) {
        String url = App.getInstance().getServiceAPI().makeUrl("/services/comment");
        JSONObject json = new JSONObject();
        try {
            // Builds {"comment_body":{"und":[{"value":content}]},"nid":nid}; if a put throws, the
            // exception is only printed and the request still goes out with whatever fields were
            // set.
            JSONArray undArray = new JSONArray();
            JSONObject valueJson = new JSONObject();
            valueJson.put("value",content);
            undArray.put(valueJson);
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("und",undArray);
            json.put("comment_body",bodyJson);
            json.put("nid",nid);
        }catch (Exception e){
            e.printStackTrace();
        }
        new DataRequest<Boolean>(context){
            @Override
            public Boolean jsonToBean(JSONObject json) {
                // A null reply counts as success; otherwise success requires the returned cid to
                // parse to a value above zero.
                boolean result = true;
                if(json!=null){
                    long cid = StringUtil.toLong(json.optString("cid"));
                    String uri = json.optString("uri");
                    if(cid<=0){
                        result = false;
                    }
                }
                return result;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setJsonParams(json).setRequestType(DataReuqestType.POST).setToken(App.getInstance().getCurrentToken()).build(),false)
                .setCallback(callback);
    }

    @Override
    public void sendNewsPersonComment(long nid, long pid, String subject,String content,DataRequest.DataCallback<Boolean> callback) {
        String url = App.getInstance().getServiceAPI().makeUrl("services/comment");
        JSONObject json = new JSONObject();
        try {
            JSONArray undArray = new JSONArray();
            JSONObject valueJson = new JSONObject();
            valueJson.put("value",content);
            undArray.put(valueJson);
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("und",undArray);
            json.put("comment_body",bodyJson);
            json.put("nid",nid);
            // pid is sent as the parent comment's id, the same field toNewsCommentList uses to
            // link replies; the rest of the body matches sendNewsComment.
            json.put("pid",pid);
            json.put("subject",subject);
        }catch (Exception e){
            e.printStackTrace();
        }
        new DataRequest<Boolean>(context){
            @Override
            public Boolean jsonToBean(JSONObject json) {
                // Any reply that reaches jsonToBean is reported as true; no cid is checked here.
                boolean result = true;
                return result;
            }
        }.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setJsonParams(json).setRequestType(DataReuqestType.POST).setToken(App.getInstance().getCurrentToken()).build(),false)
                .setCallback(callback);
    }

    /**
     * Turns a flat comment list into top-level NewsComment entries, changing the CommentData
     * objects by adding each reply to its parent's child list.
     */
    class CommentDataHelper {
        private ArrayList<CommentData> list;

        public CommentDataHelper(ArrayList<CommentData> list) {
            this.list = list;
        }

        public List<NewsComment> toNewsCommentList(){
            if(list!=null){
                List<NewsComment> newsCommentList = new ArrayList<NewsComment>();
                int deepCount = 0;
                ArrayList<CommentData> nodeList = list;
                // Maps cid to every comment placed so far, top-level or reply; a duplicate cid
                // replaces the earlier entry, so later replies attach to the later comment.
                HashMap<Long,CommentData> parentIdMap = new HashMap<Long,CommentData>();
                // Attach comments to their parents; unresolved ones are retried, at most 4 passes
                do {
                    ArrayList<CommentData> noFindList = new ArrayList<CommentData>();
                    for (int i = 0; i <nodeList.size() ; i++) {
                        CommentData data = nodeList.get(i);
                        long pid = data.getPid();
                        if(pid==0){
                            NewsComment newsComment = new NewsComment(data);
                            newsCommentList.add(newsComment);
                            parentIdMap.put(data.getCid(),data);
                        }else if(parentIdMap.get(pid)!=null){
                            CommentData parentComment = parentIdMap.get(pid);
                            // The reply records its parent's username before it joins the parent's
                            // child list.
                            data.setParentUserName(parentComment.getUsername());
                            parentComment.getChildCommentData().add(data);
                            parentIdMap.put(data.getCid(),data);
                        }else{
                            // A comment whose parent has not been placed yet is deferred. For
                            // input [C(cid 3, pid 2), B(cid 2, pid 1), A(cid 1, pid 0)], pass 1
                            // places only A, pass 2 attaches B to A and pass 3 attaches C to B.
                            // Anything still unplaced after the fourth pass, such as a reply to an
                            // absent parent, is left out of the result.
                            noFindList.add(data);
                        }
                    }
                    deepCount++;
                    nodeList = noFindList;
                    for (int i = 0; i < nodeList.size(); i++) {
                        CommentData data = nodeList.get(i);
                        Log.e("TAG","aaa == "+data.getCommentContent());
                    }
                }while (nodeList.size()>0&&deepCount<4);

                for (NewsComment newsComment:newsCommentList){
                    CommentData node = newsComment.getComment();
                    Log.e("TAG","root node child == "+node.getChildCommentData().size());
                    // Each top-level reply list receives all descendants depth-first: a child,
                    // then its own replies, then its next sibling.
                    addChildComment(node,newsComment.getReplyCommentList());
                }
                return newsCommentList;
            }
            // Null only when the helper was built with a null list; getNewsCommentList always
            // passes a list.
            return null;
        }

        private void addChildComment(CommentData node,ArrayList<CommentData> replyList) {
            // Appends to the shared replyList in preorder; a node with no children adds nothing.
            if(!node.getChildCommentData().isEmpty()){
                ArrayList<CommentData> childList = node.getChildCommentData();
                for(CommentData child:childList){
                    replyList.add(child);
                    addChildComment(child,replyList);
                }
            }
        }
    }

}
