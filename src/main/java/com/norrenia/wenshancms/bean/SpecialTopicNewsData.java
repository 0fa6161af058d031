/*
 * Builds a special-topic news item from JSON on top of NewsData and reports it to list code as a
 * special-style item whose comments are hidden. The thumbnail comes from field_zhuanti_thumb
 * through UtilHelp.getImagePath, and field_zhuanti_backimg is used only when that path is empty.
 * getShowThumb exposes at most that one image. isTopNews returns the isTopSpecial flag, which the
 * JSON constructor never sets, so it stays false until setTopSpecial is called.
 */
package com.norrenia.wenshancms.bean;

import android.text.TextUtils;

import com.norrenia.wenshancms.util.StringUtil;
import com.norrenia.wenshancms.util.UtilHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpecialTopicNewsData extends NewsData {
    private String zhuanTiCate;
    private String zhuanTiImagePath;
    private String specialTag;
    private boolean isTopSpecial;
    private String zhuanTiIntro;

    public SpecialTopicNewsData(){
    }

    public SpecialTopicNewsData(JSONObject json) {
        super(json);
        if(json != null){
            zhuanTiCate = json.optString("field_zhuanti_cate");
            zhuanTiImagePath = UtilHelp.getImagePath(json.optString("field_zhuanti_thumb"));
            specialTag = json.optString("field_special_tag");
            String intro = json.optString("field_zhuanti_intro");
            // The intro can arrive as the literal text "[]" for an empty array; it is stored as an
            // empty string instead.
            if(TextUtils.equals("[]", intro)){
                intro = "";
            }
            zhuanTiIntro = intro;
            String zhuanTiimage = json.optString("field_zhuanti_backimg");
            // Fallback image: applied only when the backimg value is non-empty and the thumb
            // lookup gave nothing. It is converted by StringUtil.toImagePath, not
            // UtilHelp.getImagePath.
            if(!TextUtils.isEmpty(zhuanTiimage)){
                if(TextUtils.isEmpty(zhuanTiImagePath)){
                    zhuanTiImagePath = StringUtil.toImagePath(zhuanTiimage);
                }
            }
        }
    }

    public String getZhuantiCate() {
        return zhuanTiCate;
    }

    public void setZhuantiCate(String zhuantiCate) {
        this.zhuanTiCate = zhuantiCate;
    }

    public String getZhuanTiImagePath() {
        return zhuanTiImagePath;
    }

    public void setZhuanTiImagePath(String zhuanTiImagePath) {
        this.zhuanTiImagePath = zhuanTiImagePath;
    }

    public String getSpecialTag() {
        return specialTag;
    }

    public void setSpecialTag(String specialTag) {
        this.specialTag = specialTag;
    }

    public boolean isTopSpecial() {
        return isTopSpecial;
    }

    public void setTopSpecial(boolean topSpecial) {
        isTopSpecial = topSpecial;
    }

    @Override
    public List<String> getShowThumb() {
        // A new list is built on every call: empty when there is no image path, otherwise a single
        // element.
        ArrayList<String> thumbs = new ArrayList<>();
        if(!TextUtils.isEmpty(zhuanTiImagePath)){
            thumbs.add(zhuanTiImagePath);
        }
        return thumbs;
    }

    @Override
    public NewsShowStyle getShowStyle() {
        return NewsShowStyle.NEWS_SPECIAL;
    }

    @Override
    public String getShowTypeText() {
        return "专题";
    }

    @Override
    public boolean isHideComment() {
        return true;
    }

    @Override
    public boolean isTopNews() {
        return isTopSpecial;
    }

    public String getZhuanTiIntro() {
        return zhuanTiIntro;
    }

    public void setZhuanTiIntro(String zhuanTiIntro) {
        this.zhuanTiIntro = zhuanTiIntro;
    }
}
