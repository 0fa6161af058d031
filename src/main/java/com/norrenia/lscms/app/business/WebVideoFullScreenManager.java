/*
 * Process-wide holder that moves a video view into a full-screen activity and back. setFullScreen
 * stores the view and starts VideoFullScreenActivity unless that activity is already on top, and
 * getVideoView hands the stored view out. cancelFullScreen finishes that activity if it is on top
 * and drops the view.
 */
package com.norrenia.lscms.app.business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.act.VideoFullScreenActivity;

public class WebVideoFullScreenManager {
    private WebVideoFullScreenManager(){ }
    private static WebVideoFullScreenManager instance = new WebVideoFullScreenManager();
    public static WebVideoFullScreenManager getInstance(){
        return instance;
    }


    private View _videoView;

    public void setFullScreen(Activity act,View videoView){
        _videoView = videoView;
        if(!(App.getInstance().getTopActivity() instanceof VideoFullScreenActivity)){
            Intent intent = new Intent(act , VideoFullScreenActivity.class);
            act.startActivity(intent);
        }
    }

    public void cancelFullScreen(){
        if(App.getInstance().getTopActivity() instanceof VideoFullScreenActivity){
            App.getInstance().getTopActivity().finish();
        }
        // Cleared whether or not an activity was finished.
        _videoView = null;
    }


    /**
     * Depends only on the top activity, not on whether a view is stored.
     */
    public boolean isFullScreen(){
        return App.getInstance().getTopActivity() instanceof VideoFullScreenActivity;
    }

    public View getVideoView(){
        return _videoView;
    }

}
