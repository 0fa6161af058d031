/*
 * Lets the user pick and crop cover images for a draft report, then saves the draft and uploads
 * its covers, body images, videos and finally the report data, one stage after another. The tab
 * chosen sets the report mode, which fixes how many covers are needed and the crop aspect ratio.
 * thumbnailModels and imageList are shared with the covers and body adapters, so each change to
 * them is followed by an adapter notify and a refresh of the add button. The upload is driven by
 * count: every uploadSuccess stores that stage's returned strings, decrements count and calls
 * upload() again, while progress callbacks update one shared dialog.
 */
package com.norrenia.reportback.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressRequestListener;

import com.norrenia.core.common.Util.MessageData;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.rx.RxBus;
import com.norrenia.reportback.R;
import com.norrenia.reportback.adapter.BaseRecyclerItemClickAdapter;
import com.norrenia.reportback.adapter.ReportBodyAdapter;
import com.norrenia.reportback.adapter.ReportCoversAdapter;
import com.norrenia.reportback.business.ReportBackManager;
import com.norrenia.reportback.model.DraftReportModel;
import com.norrenia.reportback.model.SelectMediaModel;
import com.norrenia.reportback.utils.FilePathUtil;
import com.norrenia.reportback.utils.ImageSelectUtil;
import com.norrenia.reportback.view.DefaultItemTouchHelperCallback;
import com.norrenia.reportback.view.GetCallbackTouchHelper;
import com.norrenia.reportback.view.UploadDialog;
import com.norrenia.reportback.view.UploadFailedDialog;
import com.norrenia.reportback.view.UploadSucceedDialog;
import com.norrenia.selectedmedia.MediaModel;
import com.norrenia.upload.util.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

public class ReportCoversFragment extends Fragment implements View.OnClickListener, DefaultItemTouchHelperCallback.OnItemTouchCallbackListener, ReportCoversAdapter.OnItemDeleteListener, TabLayout.OnTabSelectedListener, ReportBackManager.UploadFileCallback, UploadDialog.handleBackPressedListener {

    /**
     * Argument keys: the video and image lists and the draft model must all be supplied, because
     * onCreate reads them without null checks.
     */
    public static final String BUNDLE_VIDEO = "bundle_video";
    public static final String BUNDLE_IMAGE = "bundle_image";
    public static final String BUNDLE_BODY = "bundle_body";
    View rootView;

    private TabLayout tableLayout;

    private RecyclerView recyclerCovers;
    private RecyclerView recyclerBodyPic;
    private ImageView imageAdd;


    /**
     * Request codes for the image picker and the crop activity; onActivityResult treats any other
     * successful request code as a crop result.
     */
    private static final int IMAGE_SELETE = 0x03E9;
    private static final int IMAGE_CROP = 0x03EA;

    /**
     * Index of the cover being cropped; it stays -1 until a cover is clicked and is read by
     * handleCrop when the crop returns.
     */
    private int cropPosition = -1;
    private Uri targetUri;

    private ReportCoversAdapter coversAdapter;
    private ReportBodyAdapter bodyAdapter;

    /**
     * Covers in display and upload order, shared by reference with coversAdapter. Entries that
     * came from the body images are the same instances held in imageList.
     */
    private ArrayList<SelectMediaModel> thumbnailModels = new ArrayList<>();
    private ArrayList<SelectMediaModel> imageList = new ArrayList<>();
    private ArrayList<MediaModel> videoList;

    private ReportBackManager reportBackManager;
    private DraftReportModel draftReportModel;

    /**
     * Number of covers the current mode requires; the add button, the picker limit and the submit
     * check all compare against it.
     */
    private int maxSelected = 3;
    /**
     * When true the crop uses the wide 698:396 aspect instead of 214:140.
     */
    private boolean isBig = false;
    /**
     * Upload stage counter: 3 covers, 2 body images, 1 videos, 0 report data. It is decremented
     * after each successful stage and reset to 3 on failure.
     */
    private int count = 3;

    /**
     * URLs returned by the three file stages, passed to uploadData in stage 0.
     */
    private ArrayList<String> thumbailstrings = new ArrayList<>();
    private ArrayList<String> imagestrings = new ArrayList<>();
    private ArrayList<String> videostrings = new ArrayList<>();

    private UploadDialog uploadDialog;
    private UploadFailedDialog uploadFailedDialog;
    private UploadSucceedDialog uploadSucceedDialog;
    private Subscription subscription;

    /**
     * Files done and files in all; shown in the dialog as "current of total".
     */
    private int total = 0;
    private int current = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The draft's thumbnails are a comma-joined list of crop paths; empty pieces are skipped,
        // so an empty string gives no covers.
        videoList = bundle.getParcelableArrayList(BUNDLE_VIDEO);
        draftReportModel = bundle.getParcelable(BUNDLE_BODY);
        String[] thumbnails = draftReportModel.getThumbnails().split(",");
        for (String thumbnail : thumbnails) {
            if(!thumbnail.isEmpty()) {
                thumbnailModels.add(new SelectMediaModel(thumbnail));
            }
        }
        // Each body image is matched to an existing cover whose cropUrl contains its file name,
        // the part after the last "/"; for "/a/b/p1.jpg" that is "p1.jpg".
        ArrayList<MediaModel> imagemediaModels = bundle.getParcelableArrayList(BUNDLE_IMAGE);
        for (MediaModel model : imagemediaModels) {
            SelectMediaModel mediaModel = new SelectMediaModel(model.url);
            int k = -1;
            for (int i = 0; i < thumbnailModels.size(); i++) {
                if (thumbnailModels.get(i).cropUrl.contains(model.url.substring(model.url.lastIndexOf("/") + 1))) {
                    k = i;
                    break;
                }
            }
            // On a match the body model takes over the crop path, is marked selected and replaces
            // the cover at the same index, so both lists hold one shared instance and removing or
            // finding it by object in either list works.
            if (k >= 0) {
                mediaModel.cropUrl = thumbnailModels.get(k).cropUrl;
                mediaModel.isSelected = true;
                thumbnailModels.remove(k);
                thumbnailModels.add(k, mediaModel);
            }
            imageList.add(mediaModel);
        }
        reportBackManager = new ReportBackManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initActivityView();
        rootView = inflater.inflate(R.layout.frag_report_cover, container, false);
        return rootView;
    }

    /**
     * Casts the host to WhiteTopBarActivity, so the fragment must live in that activity. Its
     * top-bar right text becomes the submit button handled in onClick under R.id.right_text.
     */
    private void initActivityView() {
        WhiteTopBarActivity activity = (WhiteTopBarActivity) getActivity();
        ViewGroup.LayoutParams lp = activity.getTopBarRightText().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        activity.getTopBarRightText().setLayoutParams(lp);
        activity.getTopBarRightText().setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        tableLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        int index = -1;
        // Maps the saved mode to a tab and limits: modes -1 and 0 give tab 3 with no covers, 1
        // gives tab 0 with one, 2 gives tab 2 with one wide cover, 3 gives tab 1 with three.
        switch (draftReportModel.getMode()) {
            case -1:
            case 0:
                index = 3;
                maxSelected = 0;
                isBig = false;
                break;
            case 1:
                index = 0;
                maxSelected = 1;
                isBig = false;
                break;
            case 2:
                index = 2;
                maxSelected = 1;
                isBig = true;
                break;
            case 3:
                index = 1;
                maxSelected = 3;
                isBig = false;
                break;
        }
        // The tab is selected before the listener is added, so this first selection does not reach
        // onTabSelected, whose refresh would clear the covers loaded from the draft.
        tableLayout.getTabAt(index).select();
        tableLayout.addOnTabSelectedListener(this);
        recyclerCovers = (RecyclerView) view.findViewById(R.id.recycler_covers);
        recyclerBodyPic = (RecyclerView) view.findViewById(R.id.recycler_body_picture);
        imageAdd = (ImageView) view.findViewById(R.id.image_add);
        imageAdd.setOnClickListener(this);
        bodyAdapter = new ReportBodyAdapter(getActivity());
        bodyAdapter.setData(imageList == null ? new ArrayList<SelectMediaModel>() : imageList);
        bodyAdapter.setOnItemClickListener(new BaseRecyclerItemClickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a body image toggles it as a cover. Adding is refused once the limit is
                // reached; removing drops the shared instance from the cover list.
                if (imageList.get(position).isSelected) {
                    imageList.get(position).isSelected = false;
                    thumbnailModels.remove(imageList.get(position));
                } else {
                    if (!checkCoversNumber()) {
                        return;
                    }
                    imageList.get(position).isSelected = true;
                    thumbnailModels.add(imageList.get(position));
                }
                coversAdapter.notifyDataSetChanged();
                bodyAdapter.notifyItemChanged(position);
                hideImgAdd();
            }
        });
        recyclerBodyPic.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerBodyPic.setAdapter(bodyAdapter);
        coversAdapter = new ReportCoversAdapter(getActivity());
        coversAdapter.setOnItemDeleteListener(this);
        coversAdapter.setData(thumbnailModels);
        recyclerCovers.setAdapter(coversAdapter);
        recyclerCovers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Covers can be reordered by drag through onMove; swipe is off, which is why onSwiped does
        // nothing.
        GetCallbackTouchHelper touchHelper = new GetCallbackTouchHelper(this);
        touchHelper.attachToRecyclerView(recyclerCovers);
        touchHelper.setDragEnable(true);
        touchHelper.setSwipeEnable(false);
        // Tapping a cover crops its current cropUrl into a new file under external storage named
        // after the original url; cropPosition records which cover handleCrop should update.
        coversAdapter.setOnItemClickListener(new BaseRecyclerItemClickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                File file = new File(thumbnailModels.get(position).cropUrl);
                Uri uri = FilePathUtil.getUriForFile(ReportCoversFragment.this.getActivity(), file);
                targetUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + FilePathUtil.createImageName(thumbnailModels.get(position).url));
                ReportCoversFragment.this.beginCropDirect(uri, targetUri);
                cropPosition = position;
            }
        });
    }

    /**
     * Returns false and shows a toast once the cover count is at or above maxSelected. With
     * maxSelected 0 every add is refused.
     */
    private boolean checkCoversNumber() {
        boolean flag = true;
        if (thumbnailModels.size() >= maxSelected) {
            flag = false;
            ToastUtils.toastMsgFunction(getActivity(), "图片最多选择" + maxSelected + "张！");
        }
        return flag;
    }

    /**
     * Starts the system crop activity. Read and write grants are added to the intent and to the
     * target uri so the cropper can write the result there.
     */
    private void beginCropDirect(Uri sourceUri, Uri targetUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getActivity().grantUriPermission(getActivity().getPackageName(), targetUri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getActivity().grantUriPermission(getActivity().getPackageName(), targetUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.setDataAndType(sourceUri, "image/*");
        //将裁剪的目标uri给该意图
        cropIntent.putExtra("output", targetUri);
        cropIntent.putExtra("crop", "true");
        if (isBig) {
            cropIntent.putExtra("aspectX", 698);
            cropIntent.putExtra("aspectY", 396);
        } else {
            cropIntent.putExtra("aspectX", 214);
            cropIntent.putExtra("aspectY", 140);
        }
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // No bitmap is returned in the result intent; handleCrop reads the cropped file back from
        // targetUri.
        cropIntent.putExtra("return-data", false);
        startActivityForResult(cropIntent, IMAGE_CROP);
    }

    /**
     * Relies on targetUri and cropPosition having been set by the cover click that started the
     * crop.
     */
    private void handleCrop() {
        String imagePath = FilePathUtil.getPhotoPathFromContentUri(getActivity(), targetUri);
        thumbnailModels.get(cropPosition).cropUrl = imagePath;
        coversAdapter.notifyItemChanged(cropPosition);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_text) {
            // Submitting needs at least maxSelected covers; for example, in mode 3 with two covers
            // chosen it only shows a toast.
            if (thumbnailModels.size() < maxSelected) {
                ToastUtils.toastMsgFunction(getActivity(), "请选择" + maxSelected + "张封面");
            } else {
                StringBuilder builder = new StringBuilder();
                for (SelectMediaModel model : thumbnailModels) {
                    builder.append(model.cropUrl).append(",");
                }
                // Joins crop paths and drops the trailing comma: ["a.png", "b.png"] becomes
                // "a.png,b.png", and an empty builder gives "".
                String result = builder.length() == 0 ? "" : builder.toString().substring(0, builder.length() - 1);
                draftReportModel.setThumbnails(result);
                // The draft is saved before uploading; a positive id returned by the save is kept
                // on the model, then the upload starts at the current count.
                reportBackManager.saveToDraft(draftReportModel, new ReportBackManager.SaveDraftCallback() {
                    @Override
                    public void dataCallback(long id, int status) {
                        if (id > 0)
                            ReportCoversFragment.this.draftReportModel.setId(id);
                        reportBackManager.setUpload(true);
                        upload();
                    }
                });
            }
        } else if (id == R.id.image_add) {
            // The picker is asked only for the remaining slots: with maxSelected 3 and one cover
            // chosen it may return two images.
            if (checkCoversNumber())
                ImageSelectUtil.goSelectImage(this, false, maxSelected - thumbnailModels.size(), 0, IMAGE_SELETE);
        } else if (id == R.id.image_upload_cancel) {
            cancelUpload();
        } else if (id == R.id.image_upload_succeed_cancel) {
            // Closing the success or failed dialog posts the result string on the bus and then
            // finishes the host activity.
            uploadSucceedDialog.dismiss();
            sendPostData("upload_success");
        } else if (id == R.id.btn_stop_upload) {
            uploadFailedDialog.dismiss();
            sendPostData("upload_cancel");
        } else if (id == R.id.btn_retry_upload) {
            // Retry begins again at the stage count holds, which uploadFailed has reset to 3.
            uploadFailedDialog.dismiss();
            reportBackManager.setUpload(true);
            upload();
        }

    }

    /**
     * Posts the string as a MessageData with a null second argument for subscribers elsewhere,
     * then finishes the activity.
     */
    private void sendPostData(String str) {
        RxBus.getInstance().post(new MessageData<String>(str, null));
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (IMAGE_SELETE == requestCode) {
                if (data != null && data.getExtras() != null) {
                    // The picker returns MediaModel items under "list". Each one is appended as a
                    // new cover, in the order given.
                    ArrayList<MediaModel> bitmapList = (ArrayList<MediaModel>) data.getExtras().get("list");
                    if (bitmapList == null || bitmapList.isEmpty())
                        return;
                    for (MediaModel model : bitmapList) {
                        thumbnailModels.add(new SelectMediaModel(model.url));
                    }
                    coversAdapter.notifyDataSetChanged();
                    hideImgAdd();
                }
            } else {
                handleCrop();
            }
        }
    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    /**
     * Called repeatedly while an item is dragged; swapping the backing list first keeps it in step
     * with the adapter. Returning true accepts the move.
     */
    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        //交换位置
        Collections.swap(thumbnailModels, srcPosition, targetPosition);
        //刷新adapter
        coversAdapter.notifyItemMoved(srcPosition, targetPosition);
        return true;
    }

    @Override
    public void onItemDelete(int position) {
        // Clears the selected flag and refreshes the body grid cell when the cover came from the
        // body images; gallery picks are not in imageList, so indexOf gives -1 and nothing is
        // refreshed.
        thumbnailModels.get(position).isSelected = false;
        int pos = imageList.indexOf(thumbnailModels.get(position));
        if (pos >= 0) {
            bodyAdapter.notifyItemChanged(pos);
        }
        thumbnailModels.remove(position);
        coversAdapter.notifyItemRemoved(position);
        hideImgAdd();
    }

    /**
     * Clears every body selection and every cover; used on each tab change, so switching mode
     * drops all chosen covers.
     */
    private void refresh() {
        bodyAdapter.setFalseToAllData();
        coversAdapter.clearData();
        hideImgAdd();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The inverse of the mapping in initView. Tab 3 stores mode 0, never -1.
        switch (tab.getPosition()) {
            case 0:
                maxSelected = 1;
                isBig = false;
                draftReportModel.setMode(1);
                break;
            case 1:
                maxSelected = 3;
                isBig = false;
                draftReportModel.setMode(3);
                break;
            case 2:
                maxSelected = 1;
                isBig = true;
                draftReportModel.setMode(2);
                break;
            case 3:
                maxSelected = 0;
                isBig = false;
                draftReportModel.setMode(0);
                break;
        }
        refresh();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Each dialog is built once on first use and reused. The upload dialog is not shown if the
     * activity has been destroyed.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new UploadDialog(getActivity());
            uploadDialog.setOnClickListener(this);
            uploadDialog.setBackPressedListener(this);
            initDialog(uploadDialog);
        }
        if (!uploadDialog.isShowing() && !getActivity().isDestroyed()) {
            uploadDialog.show();
        }


    }

    private void showFailedDialog(String errorMessage) {
        if (uploadFailedDialog == null) {
            uploadFailedDialog = new UploadFailedDialog(getActivity());
            uploadFailedDialog.setOnClickListener(this);
            initDialog(uploadFailedDialog);
        }
        // The error text is set only when the dialog is not already showing, so a second failure
        // while it is open keeps the first message.
        if (!uploadFailedDialog.isShowing()) {
            uploadFailedDialog.setError(errorMessage);
            uploadFailedDialog.show();
        }
    }

    private void showSucceedDialog() {
        if (uploadSucceedDialog == null) {
            uploadSucceedDialog = new UploadSucceedDialog(getActivity());
            uploadSucceedDialog.setOnClickListener(this);
            initDialog(uploadSucceedDialog);
        }
        if (!uploadSucceedDialog.isShowing()) {
            uploadSucceedDialog.show();
        }
    }

    /**
     * Sets the dialog width to 80% of the display width; on a 1080-pixel-wide screen that is 864.
     */
    private void initDialog(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }


    private HandleUIRequestListener handleUIRequestListener;

    /**
     * Runs the stage selected by count. total counts covers, body images and videos together; for
     * 3 covers, 4 images and 1 video it is 8.
     */
    private void upload() {
        if (handleUIRequestListener == null)
            handleUIRequestListener = new HandleUIRequestListener();
        total = thumbnailModels.size() + imageList.size() + videoList.size();
        switch (count) {
            case 3:
                Log.e("upload: ", "开始上传封面...");
                // The dialog is shown only when the stage has files, but the upload call is still
                // made for an empty list, and the stage advances through uploadSuccess in the same
                // way.
                if (!thumbnailModels.isEmpty()) {
                    showUploadDialog();
                    uploadDialog.setCount(current, total);
                }
                subscription = reportBackManager.uploadFiles(thumbnailModels, 0, draftReportModel.getTitle(), this, handleUIRequestListener);
                break;
            case 2:
                Log.e("upload: ", "开始上传图片...");
                if (!imageList.isEmpty()) {
                    showUploadDialog();
                    uploadDialog.setCount(current, total);
                }
                subscription = reportBackManager.uploadFiles(imageList, 1, draftReportModel.getTitle(), this, handleUIRequestListener);
                break;
            case 1:
                Log.e("upload: ", "开始上传视频...");
                if (!videoList.isEmpty()) {
                    showUploadDialog();
                    uploadDialog.setCount(current, total);
                }
                subscription = reportBackManager.uploadFiles(videoList, 2, draftReportModel.getTitle(), this, handleUIRequestListener);
                break;
            // Stage 0 sends the draft and the URLs gathered by the earlier stages. Once count
            // falls to -1 no case matches and upload() starts nothing.
            case 0:
                Log.e("upload: ", "开始上传数据...");
                showUploadDialog();
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.setFileSize(true, "数据上传中");
                }
                subscription = reportBackManager.uploadData(draftReportModel, thumbailstrings, imagestrings, videostrings, this);
                break;
        }
    }

    /**
     * Picks a unit by thresholds of 1024: 1536 gives 1.5 and prints "1.50K". The "#.00" pattern
     * prints values below 1 with no leading zero, so 0 gives ".00B".
     */
    public  String FormatFileSize(long file) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (file < 0) {
            file = 0;
        }
        String fileSizeString = "";
        if (file < 1024) {
            fileSizeString = df.format((double) file) + "B";
        } else if (file < 1048576) {
            fileSizeString = df.format((double) file / 1024) + "K";
        } else if (file < 1073741824) {
            fileSizeString = df.format((double) file / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) file / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Integer division truncates: 125 gives 2 with the minute suffix, and 3700 gives 1 with the
     * hour suffix.
     */
    public String FormatTime(int time) {
        String times = "";
        if (time < 60) {
            times = time + "s";
        } else if (time < 60 * 60) {
            times = time / 60 + "分钟";
        } else {
            times = time / (60 * 60) + "小时";
        }
        return times;
    }

    @Override
    public void uploadSuccess(int type, ArrayList<String> strings) {
        switch (type) {
            // Type -1 finishes the whole upload: it clears the upload flag, closes the dialog,
            // calls deleInfos for each list and deletes the draft. The success dialog is shown
            // only if the delete succeeds; a failed delete shows nothing.
            case -1:
                reportBackManager.setUpload(false);
                uploadDialog.dismiss();
                reportBackManager.deleInfos(thumbnailModels);
                reportBackManager.deleInfos(imageList);
                reportBackManager.deleInfos(videoList);
                reportBackManager.deleteReport(draftReportModel, new ReportBackManager.DeleteCallback() {
                    @Override
                    public void deleteSuccess() {
                        showSucceedDialog();
                    }

                    @Override
                    public void deleteFailed(String errorMessage) {

                    }
                });
                break;
            // Types 0, 1 and 2 store the cover, image and video URLs for the data stage.
            case 0:
                thumbailstrings = strings;

                break;
            case 1:
                imagestrings = strings;
                break;
            case 2:
                videostrings = strings;
                break;

        }
        // Moves on to the next stage for every type, including -1.
        count--;
        upload();
    }

    @Override
    public void uploadFailed(String errorMessage) {
        // Resetting count means the next upload, for example after retry, begins again with the
        // covers. The draft is marked failed and saved without a callback before the error dialog
        // is shown.
        count = 3;
        cancelUpload();
        draftReportModel.setFailed(1);
        reportBackManager.saveToDraft(draftReportModel, null);
        showFailedDialog(errorMessage);
    }

    /**
     * Hides the add button once the cover count is at or above maxSelected; in mode 0, where the
     * limit is 0, it is always hidden.
     */
    private void hideImgAdd() {
        if (thumbnailModels.size() >= maxSelected) {
            imageAdd.setVisibility(View.GONE);
        } else {
            imageAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives byte progress for the file being uploaded. A timer every 500 ms turns the bytes
     * written since its last tick into a speed and a time left.
     */
    private class HandleUIRequestListener extends UIProgressRequestListener {

        /**
         * currentValue is the latest byte count, tempValue the count at the previous tick, and
         * totalValue the current file's length.
         */
        long currentValue = 0;
        long tempValue = 0;
        long oldPos = 0;
        long totalValue = 0;
        Timer timer;

        public HandleUIRequestListener() {
        }

        private class UIChangeTask extends TimerTask {
            /**
             * The Timer runs on a background thread, so all dialog updates are posted to the main
             * looper.
             */
            final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // block is bytes written since the last tick. With total 10000, current
                        // 4000 and previous 2000, block is 2000 and time is (10000-4000)/2000 = 3.
                        // Nothing updates when block is 0, which also avoids dividing by zero.
                        long block = currentValue - tempValue;
                        if (block > 0) {
                            String speed = FormatFileSize(block);
                            int time = (int) ((totalValue - currentValue) / block);
                            String times = FormatTime(time);
                            tempValue = currentValue;
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                Log.e("run: ", "totalValue : " + totalValue + " speed : " + speed + " times " + times);
                                uploadDialog.setSpeed(speed + "/s");
                                uploadDialog.setMinutes(times);
                            }
                        }
                    }
                });

            }
        }

        @Override
        public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {


            currentValue = bytesWrite;

            // Percentage of the current file: 512 of 2048 bytes gives 25.0, and its text is
            // converted to an int by Utils.stringToInt.
            double pos = bytesWrite * 100.0d / contentLength;
            String format = Double.toString(pos);
            int val = Utils.stringToInt(format);

            Log.e("onUIRequestProgress: ", "bytesWrite :" + bytesWrite + " oldPos :  " + oldPos + " count : " + current + "  val : " + val + "  total : " + total);

            this.totalValue = contentLength;
            // The timer starts on the first progress callback of a file and is stopped when that
            // file is done.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new UIChangeTask(), 0, 500);
            }
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.setProgress(val);
                uploadDialog.setFileSize(false, ReportCoversFragment.this.FormatFileSize(contentLength));
                // When a file finishes, current is advanced but capped at total, and the counters
                // are reset for the next file.
                if (done) {
                    current++;
                    current = current > total ? total : current;
                    uploadDialog.setCount(current, total);
                    currentValue = 0;
                    tempValue = 0;
                    oldPos = 0;
                    totalValue = 0;
                    tempValue = 0;
                    timer.cancel();
                    timer = null;
                }
            }
            // Stops the timer even when the dialog is not showing, since the reset above runs only
            // while it is shown.
            if (done) {
                cancelTimer();
            }

        }

        private void cancelTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * The subscription is cancelled only while the upload dialog is showing. The timer and the
     * manager's upload flag are cleared in every case.
     */
    private boolean cancelUpload() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            if (subscription != null && !subscription.isUnsubscribed())
                subscription.unsubscribe();
        }
        if (handleUIRequestListener != null)
            handleUIRequestListener.cancelTimer();
        reportBackManager.setUpload(false);
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops any running upload and the progress timer so no callbacks reach this fragment
        // after it is destroyed.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        if (handleUIRequestListener != null)
            handleUIRequestListener.cancelTimer();
        super.onDestroy();
    }

    @Override
    public void handleBackPressed() {
        Log.e("handleBackPressed: ", "================");
        cancelUpload();
    }
}
