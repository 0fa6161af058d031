/*
 * Hosts an editor for one report: a title, a summary, an HTML body in a RichEditor with inserted
 * pictures and videos, and a horizontal list of reporter names, all filled from the model passed
 * in the arguments. When the arguments mark the report as a draft, initAction turns on body input
 * and attaches the listeners. Otherwise the body stays uneditable and the top-bar action is
 * hidden. imageList and videoList mirror the media in the body: they are seeded by scanning the
 * loaded HTML, grow when the picker returns, and shrink in onTextChange when a tag disappears.
 * Edits set isChanged, which decides whether leaving asks to save a draft. A save goes through
 * ReportBackManager and reports back in dataCallback, while upload hands the draft and media lists
 * to a cover screen and waits for a bus message to close.
 */
package com.norrenia.reportback.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrenia.core.common.Util.MessageData;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.view.BottomSelectedPopupwindow;
import com.norrenia.reportback.R;
import com.norrenia.reportback.adapter.MyReportEditRecyclerAdapter;
import com.norrenia.reportback.business.ReportBackManager;
import com.norrenia.reportback.model.BaseReprotModel;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.model.SelectMediaModel;
import com.norrenia.reportback.utils.ImageSelectUtil;
import com.norrenia.reportback.view.ReportEditDialog;
import com.norrenia.reportback.view.richeditor.RichEditor;
import com.norrenia.selectedmedia.MediaModel;
import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The fragment is its own listener for clicks, back presses, text changes, popup items, body
 * changes and the draft-save callback.
 */
public class ReportEditFragment extends Fragment implements View.OnClickListener, FragmentBackHandler,TextWatcher, BottomSelectedPopupwindow.OnBottomItemClickListener, RichEditor.OnTextChangeListener, ReportBackManager.SaveDraftCallback{


    /**
     * Argument key for a boolean: true or absent makes the report editable, while false shows it
     * read-only.
     */
    public static final String ISDRAFT ="isDraft";

    /**
     * Argument key for the Parcelable report model; if arguments exist without it the model
     * becomes null, and getDraftModel later creates a fresh DraftReportModel.
     */
    public static final String MODEL = "model";

    /**
     * Bus message type whose parameter is the new list of reporter names; receiving it replaces
     * the adapter data and marks the report changed.
     */
    public static final String POST_STRING ="recycler_source";

    /**
     * Bus message types after which the subscription finishes the host activity, ending an upload
     * started from the cover screen.
     */
    public static final String POST_SUCCESS = "upload_success";

    public static final String POST_CANCEL = "upload_cancel";

    /**
     * Bus message type posted after a draft save succeeds.
     */
    public static final String DRAFT_SUCCESS = "draft_success";

    private EditText editTitle;

    private EditText editAbstract;

    private RichEditor richEditor;

    private ImageView imagePhoto;

    private ImageView imageVideo;

    private ImageView imageAddReporter;

    /**
     * Set by edits to text, body or reporters and by reporter deletion, and cleared after a
     * successful save; back navigation prompts only while it is true.
     */
    private boolean isChanged = false;

    private RecyclerView recyclerReporter;

    private BottomSelectedPopupwindow popupwindow;

    private ReportEditDialog editDialog;

    private MyReportEditRecyclerAdapter reportAdapter;

    /**
     * Media currently present in the body, matched by url; their sizes become the draft's photo
     * and video counts, and both lists go to the cover screen on upload.
     */
    private ArrayList<MediaModel> imageList = new ArrayList<>();
    private ArrayList<MediaModel> videoList = new ArrayList<>();

    private Subscription subscription;

    /**
     * Request codes that route picker results in onActivityResult to picture or video insertion.
     */
    private static final int SELECT_IMAGE = 1001;

    private static final int SELECT_VIDEO = 1002;

    private ReportBackManager reportManager;

    /**
     * Last body HTML seen: onTextChange compares it with the new body to detect deleted media, and
     * video insertion checks it for an empty body.
     */
    private StringBuilder stringBuilder;

    private BaseReprotModel baseReprotModel;

    private boolean isDraft;   //可编辑还是只读 默认为可编辑

    /**
     * Set only by the leave dialog's confirm button, so a successful save then finishes the
     * activity; saves from the popup keep the screen open.
     */
    private boolean isBackSaveDraft = false;

    /**
     * Set when media is inserted so the next body change appends a new line, then cleared there.
     */
    private boolean isAddImgVideos = false;

    /**
     * Defaults used when no arguments are given: an empty draft model in editable mode.
     */
    public ReportEditFragment(){
        stringBuilder = new StringBuilder();
        baseReprotModel = new DraftReportModel();
        isDraft = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            isDraft = bundle.getBoolean(ISDRAFT,true);
            baseReprotModel = bundle.getParcelable(MODEL);
        }
        reportManager = new ReportBackManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host's top bar is configured before inflating; isDraft is already read in onCreate,
        // so read-only mode hides the action text here.
        initActivityView();
        return inflater.inflate(R.layout.fragment_report_edits,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        if(baseReprotModel != null) {
            editTitle.setText(baseReprotModel.getTitle());
            editAbstract.setText(baseReprotModel.getSummary());
            richEditor.setHtml(baseReprotModel.getBody());
            // The builder starts equal to the loaded body, giving the first onTextChange a
            // baseline.
            if(baseReprotModel.getBody() != null)
                stringBuilder.replace(0,stringBuilder.length(),baseReprotModel.getBody());
            // initView already seeded the adapter with the locally stored names; the model's
            // reporters replace them here.
            reportAdapter.setDataSource(baseReprotModel.getReporters());
            if(baseReprotModel.getBody() != null) {
                // Rebuilding the lists from the saved HTML lets deletions of already saved media
                // be tracked too; a body with two img tags yields two SelectMediaModel entries.
                for (String url : getMediaUrl(baseReprotModel.getBody(), "img")) {
                    imageList.add(new SelectMediaModel(url));
                }

                for (String url : getMediaUrl(baseReprotModel.getBody(), "video")) {
                    videoList.add(new MediaModel(url,false));
                }
            }
        }

        if(isDraft) {
            initAction();
        }

    }

    private void initActivityView(){
        // Requires the host to be a WhiteTopBarActivity; the right text opens the upload popup and
        // the left button goes through the back check in onClick.
        WhiteTopBarActivity activity= (WhiteTopBarActivity)getActivity();
        ViewGroup.LayoutParams lp = activity.getTopBarRightText().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        activity.getTopBarRightText().setLayoutParams(lp);
        activity.getTopBarRightText().setOnClickListener(this);
        activity.getTopBarLeft().setOnClickListener(this);

        if(!isDraft)activity.getTopBarRightText().setVisibility(View.GONE);
    }


    private void initView(View view){
        editTitle = (EditText) view.findViewById(R.id.edit_title);
        editAbstract = (EditText)view.findViewById(R.id.edit_abstract);
        imagePhoto = (ImageView)view.findViewById(R.id.image_photo);
        imageVideo = (ImageView)view.findViewById(R.id.image_video);
        imageAddReporter = (ImageView)view.findViewById(R.id.image_add_reporter);
        richEditor = (RichEditor)view.findViewById(R.id.rich_editors);
        // Body input starts disabled and only initAction enables it in draft mode.
        richEditor.setInputEnabled(false);
        richEditor.setPadding(10,10,10,10);
        recyclerReporter = (RecyclerView)view.findViewById(R.id.recycler_reporter);
        reportAdapter = new MyReportEditRecyclerAdapter(getActivity());
        recyclerReporter.setAdapter(reportAdapter);
        reportAdapter.setDataSource(reportManager.getNickName());  //获取本地存储的记者名称
        recyclerReporter.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
    }

    private void initAction(){
        editTitle.setEnabled(true);
        editAbstract.setEnabled(true);
        richEditor.setInputEnabled(true);
        richEditor.setPlaceholder("编辑正文");
        //进行一系列的监听操作
        imagePhoto.setOnClickListener(this);
        imageVideo.setOnClickListener(this);
        imageAddReporter.setOnClickListener(this);
        editTitle.addTextChangedListener(this);
        editAbstract.addTextChangedListener(this);
        richEditor.setOnTextChangeListener(this);
        reportAdapter.setDeleteClickListener(this);
        reportAdapter.setDraft(true);
        // Observed on the main thread because the handlers touch views and the activity; the
        // subscription is released in onDestroy.
        subscription = RxBus.getInstance().toObserverable(MessageData.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageData>() {
                    @Override
                    public void call(MessageData messageData) {
                        if (POST_STRING.equals(messageData.getMsgType())) {
                            reportAdapter.setDataSource((ArrayList<String>) messageData.getParam());
                            isChanged = true;
                        }else if(POST_SUCCESS.equals(messageData.getMsgType()) || POST_CANCEL.equals(messageData.getMsgType())){
                            getActivity().finish();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_photo) {
            richEditor.focusEditor();
            // The editor gets focus before the picker opens; the result returns in
            // onActivityResult under SELECT_IMAGE.
            ImageSelectUtil.goSelectImage(this,false,9,0,SELECT_IMAGE);
        } else if (id == R.id.image_video) {
            richEditor.focusEditor();
            ImageSelectUtil.goSelectVideo(this,false,9,0,SELECT_VIDEO);
        } else if (id == R.id.image_add_reporter) {
            editDialog = new ReportEditDialog(getActivity(), (ArrayList<String>) reportAdapter.getData());
            editDialog.show();
        } else if (id == R.id.right_text) {
            showPopupWindow();
        } else if (id == R.id.back_finish) {
            if(isChanged){
                showDialog(getActivity());
            }else{
                getActivity().finish();
            }
        } else if (id == R.id.image_delete) {
            isChanged = true;
        }
    }

    private void showPopupWindow(){
        // Created once and reused; positions 0, 1 and 2 map to upload, save draft and discard in
        // onItemClick.
        if(popupwindow == null){
            popupwindow = new BottomSelectedPopupwindow(getActivity(),"上传","存为草稿","放弃");
            popupwindow.initDataView();
            popupwindow.setOnBottomItemClickListener(this);
        }
        popupwindow.show(imagePhoto);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and unknown request codes change nothing.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case SELECT_IMAGE:
                    handleBundle(data,0);
                    break;
                case SELECT_VIDEO:
                    handleBundle(data,1);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the picked models from the list extra; a null intent, missing extras or an empty list
     * inserts nothing. type 0 means pictures, 1 videos.
     */
    private void handleBundle(Intent data,int type){
        if(data!=null){
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                ArrayList<MediaModel> bitmapList = (ArrayList<MediaModel>)bundle.get("list");
                if(bitmapList!=null && !bitmapList.isEmpty())
                    addToRichEditor(bitmapList,type);
            }
        }
    }

    /**
     * 将选择的结果添加到richEditor里面 type =0 为图片  type = 1为视频
     * @param arrayList
     */
    private void addToRichEditor(ArrayList<MediaModel> arrayList,int type) {
        switch (type){
            case 0:
                for(MediaModel model : arrayList){
                    // Makes the next onTextChange append a new line after the inserted media.
                    isAddImgVideos = true;
                    // The second argument carries embedded quotes and a style limiting width to
                    // 100% with automatic height.
                    richEditor.insertImage(model.url, "picvision\" style=\"max-width:100%; height:auto");
                    imageList.add(new SelectMediaModel(model.url));
                }
                break;
            case 1:
                for(MediaModel model : arrayList){
                    // While the recorded body is empty, a new line goes in before each video.
                    if(stringBuilder.toString().length() == 0)richEditor.insertNewLine();
                    isAddImgVideos = true;
                    richEditor.insertVideo(model.url);
                }
                // Video models are stored as picked, while pictures are wrapped as
                // SelectMediaModel by url.
                videoList.addAll(arrayList);
                break;
        }


    }


    /**
     * Extracts the quoted src values of each tag of the given name, in order. Each pass cuts the
     * string to the match, then past the opening quote, so the next search starts after the
     * current tag. For type img, '<img src="a.jpg"><img src="b.jpg">' gives a.jpg then b.jpg. Only
     * the exact form '<type src=' with double quotes is found.
     */
    private ArrayList<String> getMediaUrl(String s, String type){
        ArrayList<String> result = new ArrayList<>();
        int position;
        while ((position = s.indexOf("<" + type + " src=")) >= 0) {
            s = s.substring(position);
            s = s.substring(s.indexOf("\"") + 1);
            String path = s.substring(0, s.indexOf("\""));
            result.add(path);
        }
        return result;
    }

    /**
     * Used before upload or draft save: the title text must be non-empty and at least one reporter
     * present; the first failure is toasted and false returned.
     */
    private boolean checkText(){
        //点击上传草稿会自动检测标题和记者，其他不作强制要求
        boolean success = false;
        if(TextUtils.isEmpty(editTitle.getText().toString())){
            ToastUtils.toastMsgFunction(getActivity(),"标题不能为空...");
        }else if(reportAdapter.getArraysString().isEmpty()){
            ToastUtils.toastMsgFunction(getActivity(),"记者不能为空...");
        }else{
            success = true;
        }

        return success;
    }

    /**
     * Confirm saves a draft, and the activity finishes only once dataCallback reports success;
     * cancel finishes without saving.
     */
    private void showDialog(Context context){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("文稿内容已变化，是否存入草稿？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isBackSaveDraft = true;
                reportManager.saveToDraft(getDraftModel(),ReportEditFragment.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        isChanged = true;
    }


    @Override
    public void onItemClick(View v, int position) {
        switch (position){
            case 0:
                if(checkText()) {
                    // Upload passes the media lists and draft model to a cover editing screen;
                    // this screen stays open until a POST_SUCCESS or POST_CANCEL message finishes
                    // it.
                    Bundle bundle = new Bundle();
                    DraftReportModel draftReportModel = getDraftModel();
                    bundle.putParcelableArrayList("bundle_video",videoList);
                    bundle.putParcelableArrayList("bundle_image",imageList);
                    bundle.putParcelable("bundle_body",draftReportModel);
                    WhiteTopBarActivity.startAct(getActivity(), ReportCoversFragment.class.getName(), "编辑封面", R.drawable.ic_reporter_edit_complete, bundle);
                }
                break;
            case 1:
                if(checkText()) {
                    // isBackSaveDraft stays false here unless the leave dialog set it, so the
                    // screen normally stays open after success.
                    reportManager.saveToDraft(getDraftModel(),this);
                }
                break;
            case 2:
                getActivity().finish();
                break;
        }
    }

    /**
     * Writes the screen state into the held model and returns that same instance, so an id set by
     * an earlier save stays with it. Title and summary are trimmed, a null body becomes an empty
     * string, and the counts come from the media lists.
     */
    private DraftReportModel getDraftModel(){
        if(baseReprotModel == null){
            baseReprotModel = new DraftReportModel();
        }
        DraftReportModel draftReportModel = (DraftReportModel)baseReprotModel;
        draftReportModel.setTitle(editTitle.getText().toString().trim());
        draftReportModel.setSummary(editAbstract.getText().toString().trim());
        draftReportModel.setBody(richEditor.getHtml() == null ? "" : richEditor.getHtml());
        draftReportModel.setReporters(reportAdapter.getArraysString());
        draftReportModel.setPhotos(imageList.size());
        draftReportModel.setVideos(videoList.size());
        return draftReportModel;
    }

    @Override
    public void dataCallback(long id, int raw) {
        // Failure only when both values are zero or below; a positive id is stored on the model,
        // so later saves from this screen carry it.
        if(id <= 0 && raw <=0){
            ToastUtils.toastMsgFunction(getActivity(),"保存草稿失败");
        }else{
            if(id > 0)baseReprotModel.setId(id);
            ToastUtils.toastMsgFunction(getActivity(),"保存草稿成功");
            //保存草稿后需要通知草稿列表
            RxBus.getInstance().post(new MessageData<Object>(DRAFT_SUCCESS,null));
            // Clearing the flag lets back leave without a prompt until the next edit.
            isChanged = false;
            if(isBackSaveDraft)
                getActivity().finish();
        }
    }

    @Override
    public void onTextChange(String text) {
        /**
         * 内容改变 会调用此方法 这里可以作一些视频和图片的删除操作
         * 指的是 当内容改变时 会扫面图片和video是否被删除
         * 逻辑就是：如果字符串内有 <img src="" 或者 <video src="" 说明有文件
         * 如果这个文件在本地视频图片集合里面有的话 说明它并没有被删除
         * 如果在集合里没有的话 说明这个元素被删除了 那么集合里也相应的
         * 删除它 那草稿箱里拼装出来的图片和视频地址就跟本地路径一样了
         * UI对应显示出来！！！ 上传正文也可以辨认出那些元素已经被删除！！！
         */
        isChanged = true;
        if(isAddImgVideos) {
            // Cleared before inserting, so one new line follows each media insertion.
            isAddImgVideos = false;
            richEditor.insertNewLine();
        }
        Log.e( "onTextChange: ", text);
        // Scans only when the body shrank by more than four characters: 120 to 115 scans, 120 to
        // 116 does not. Line breaks are stripped from both versions, and every tag still in the
        // new body is cut from the old text. The tags left over are the deleted media.
        if(stringBuilder.length()-text.length() > 4) {
            String content = text.replaceAll("<br>","");
            String string = stringBuilder.toString().replaceAll("<br>","");
            String src;
            Pattern pattern = Pattern.compile("<(img|video) src=\"[^>]*>", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(content);
            while (m.find()) {
                // The pattern has one capturing group, so count is 1 and only group 0, the whole
                // tag, is used.
                int count = m.groupCount();
                for (int i = 0; i < count; i++) {
                    Log.e( "matcher: ", m.group(i));
                    src = m.group(i);
                    string = string.replace(src,"");
                }
            }
            Log.e( "string : ", string);
            removeFiles(string);
        }
        // The new body becomes the baseline for the next comparison whether or not a scan ran.
        stringBuilder.replace(0, stringBuilder.length(), text);
    }

    /**
     * Each whole img or video tag left in the text drops its entry from the matching media list.
     */
    private void removeFiles(String content){
        //此方法为遍历图片等地址 寻到本地当中
        String src;
        Pattern pattern = Pattern.compile("<(img|video) src=\"[^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            int count = m.groupCount();
            for (int i = 0; i < count; i++) {
                src = m.group(i);
                removeFile(src);
            }
        }
    }

    private void removeFile(String src){
        if(src.startsWith("<img src=")){
            // Splitting on double quotes puts the src value at index 1; '<img src="a.jpg">' gives
            // a.jpg. Urls not in the list are ignored.
            String[] imgStr = src.split("\"");
            String path = imgStr[1];
            int position = findPosition(imageList,path);
            if(position != -1){
                imageList.remove(position);
            }
        }else if(src.startsWith("<video src=")){
            String[] videoStr = src.split("\"");
            String path = videoStr[1];
            int position = findPosition(videoList,path);
            if(position != -1){
                videoList.remove(position);
            }
        }
    }

    /**
     * Returns the index of the first model whose url equals the path, or -1 when none matches.
     */
    private int findPosition(ArrayList<MediaModel> arrayList,String string){
        int position = -1;
        for(MediaModel model : arrayList){
            if(string.equals(model.url)){
                position = arrayList.indexOf(model);
                break;
            }
        }
        return position;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back and shows the save prompt.
        if(isChanged){
            showDialog(getActivity());
            return true;
        }
        return false;   //如果内容没有变化 那么销毁改变activity
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps bus messages from reaching this fragment after it is destroyed.
        if(subscription != null){
            subscription.unsubscribe();
        }
        clearWebView();
    }

    /**
     * Clears the editor's cache and history, detaches it from its parent before destroying it, and
     * nulls the field so a second call does nothing.
     */
    private void clearWebView(){
        if(richEditor != null){
            richEditor.clearCache(true);
            richEditor.clearHistory();
            richEditor.removeAllViews();
            ViewGroup parent = (ViewGroup) richEditor.getParent();
            if (parent != null) {
                parent.removeView(richEditor);
            }
            richEditor.destroy();
            richEditor = null;
        }
    }
}
