/*
 * Releases asynchronous results in the order their tags were registered, whatever order they
 * arrive in. startQueue resets all state and queues one slot per tag. push marks a slot as filled,
 * then queueCallBack removes every filled slot from the head up to the first unfilled one and
 * hands them to the callback in a single batch. A push for an unknown tag, including one already
 * delivered, bypasses the queue and is delivered alone at once.
 */
package com.norrenia.wenshancms.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AsyncResultQueueManager {

    /**
     * Capacity is ten, so add in startQueue throws IllegalStateException on the eleventh tag.
     */
    private Queue<ResultQueue> requestQueue = new ArrayBlockingQueue<>(10); //最大十个队列
    private HashMap<String, ResultQueue> tagMap = new HashMap<>();
    private QueueCallBack callBack;


    public void startQueue(String... queueTags) {
        requestQueue.clear();
        tagMap.clear();
        if(queueTags != null){
            for (String tag : queueTags) {
                ResultQueue queue = new ResultQueue(tag);
                // With a duplicate tag the map points only at the later slot, so the earlier slot
                // is never marked set and draining stops at it.
                tagMap.put(tag, queue);
                requestQueue.add(queue);
            }
        }
    }

    public void push(String tag, Object data){
        ResultQueue mResultQueue = tagMap.get(tag);
        if(mResultQueue != null){
            mResultQueue.setSet(true);
            mResultQueue.setResultData(data);
            queueCallBack();
        }else{
            ResultQueue mResultQueue1 = new ResultQueue(tag);
            mResultQueue1.setSet(true);
            mResultQueue1.setResultData(data);
            ArrayList<ResultQueue> queues = new ArrayList<>();
            queues.add(mResultQueue1);
            callBackData(queues);
        }

    }

    public void queueCallBack(){
        ResultQueue mResultQueue = requestQueue.peek();//peek()取队列头部，不移除
        ArrayList<ResultQueue> queues = new ArrayList<>();
        // Example with tags A, B, C: pushing C delivers nothing because A is unset. Pushing A then
        // delivers [A], and pushing B delivers [B, C].
        while(mResultQueue != null && mResultQueue.isSet){
            queues.add(mResultQueue);
            requestQueue.remove();
            tagMap.remove(mResultQueue.tag);
            mResultQueue = requestQueue.peek();
        }
        callBackData(queues);
    }

    private void callBackData(ArrayList<ResultQueue> queues) {
        // No call is made for an empty batch or while no callback is set. Results drained in that
        // state are already removed and are not delivered later.
        if(callBack!=null&&queues.size()>0){
            callBack.onQueueCall(queues);
        }
    }

    public void setQueueCallBack(QueueCallBack queueCallBack){
        this.callBack = queueCallBack;
    }

    public interface QueueCallBack{
        void onQueueCall(List<ResultQueue> resultQueueList);
    }

    public class ResultQueue<E>{
        private String tag;
        private E resultData;
        private boolean isSet;

        public ResultQueue() {
        }

        public ResultQueue(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public E getResultData() {
            return resultData;
        }

        public void setResultData(E resultData) {
            this.resultData = resultData;
        }

        public boolean isSet() {
            return isSet;
        }

        public void setSet(boolean set) {
            isSet = set;
        }
    }
}
