/*
 * Makes ComponentHelper concrete with component callbacks that all do nothing, one each for
 * pictures, videos, audios, lives, picture sets, users, contents, shows, questionnaires, votes,
 * signups and specials. A subclass overrides only the component types it handles, and the other
 * arrays are ignored.
 */
package com.norrenia.reportback.business;

import org.json.JSONArray;

public class BaseComponentHelper<D> extends ComponentHelper<D> {
    /**
     * Passes the bean unchanged to ComponentHelper.
     */
    public BaseComponentHelper(D bean) {
        super(bean);
    }

    @Override
    public void onSetPictures(D bean, JSONArray pictures) {

    }

    @Override
    public void onSetVideos(D bean, JSONArray videos) {

    }

    @Override
    public void onSetAudios(D bean, JSONArray audios) {

    }

    @Override
    public void onSetLives(D bean, JSONArray lives) {

    }

    @Override
    public void onSetPictureSets(D bean, JSONArray pictureset) {

    }

    @Override
    public void onSetUsers(D bean, JSONArray users) {

    }

    @Override
    public void onSetContents(D bean, JSONArray cmsContents) {

    }

    @Override
    public void onSetShows(D bean, JSONArray shows) {

    }

    @Override
    public void onSetQuestionnaires(D bean, JSONArray questionnaires) {

    }

    @Override
    public void onSetVotes(D bean, JSONArray votes) {

    }

    @Override
    public void onSetSignups(D bean, JSONArray signups) {

    }

    @Override
    public void onSetSpecials(D bean, JSONArray specials) {

    }
}
