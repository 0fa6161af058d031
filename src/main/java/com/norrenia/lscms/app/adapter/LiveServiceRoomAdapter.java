/*
 * Fills list rows for LiveInfo rooms: a cover image loaded by Glide under a blur layer that shows
 * only for password rooms, plus the title, visitor count, elapsed room time and a state icon. For
 * state 1 a countdown to the planned start time is shown. A YuGaoDownTimer bound to the row's text
 * views drives it, and the running timer is kept as the tag of the countdown layout so a later
 * bind of the same recycled row can cancel it. The first display and every tick go through
 * parserTimeShow, which splits milliseconds into padded day, hour, minute and second fields.
 */
package com.norrenia.lscms.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.model.LiveInfo;
import com.norrenia.lzcms.liveroom.adapter.BaseListViewAdapter;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.fivehundredpx.android.blur.BlurringView;

import java.util.Calendar;

public class LiveServiceRoomAdapter extends BaseListViewAdapter<LiveInfo> {

    public LiveServiceRoomAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_item_live_service;
    }

    /**
     * Bound to the main looper so the delayed invalidate runs on the UI thread that owns the
     * views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private BlurringView blurringView;

    @Override
    public void setItemViewData(BaseViewHodler holder, int position) {
        ImageView imageView = (ImageView)holder.getView(R.id.item_bkg_image);
        TextView liveInfoTextView = (TextView)holder.getView(R.id.item_live_info_text);
        ImageView liveTypeView = (ImageView)holder.getView(R.id.item_live_type_text);
        TextView liveUserNumTextView = (TextView)holder.getView(R.id.item_user_num_text);
        ImageView livePassWordImage = (ImageView) holder.getView(R.id.center_password_image);
        // This field holds only the most recently bound row's BlurringView. The delayed invalidate
        // calls use a local reference, so they refresh the view of the row being bound here.
        blurringView = (BlurringView)holder.getView(R.id.room_bkg_blurring);
        final BlurringView rowBlurringView = blurringView;
        TextView liveTimeText = (TextView) holder.getView(R.id.item_time_text);
        View yuGaoView= holder.getView(R.id.item_yugao_layout);
        TextView day_text = (TextView) holder.getView( R.id.time_text_day);
        TextView hour_text = (TextView) holder.getView( R.id.time_text_hour);
        TextView minute_text = (TextView) holder.getView( R.id.time_text_minute);
        TextView second_text = (TextView) holder.getView( R.id.time_text_second);
        LiveInfo liveInfo = list.get(position);
        // The blur layer draws from the cover ImageView, so it is pointed at that view before the
        // image arrives.
        blurringView.setBlurredView(imageView);
        blurringView.setVisibility(liveInfo.isPassword()? View.VISIBLE:View.GONE);
        livePassWordImage.setVisibility(liveInfo.isPassword()? View.VISIBLE:View.GONE);

        // A custom target is used so both success and failure can schedule a redraw of the blur
        // layer after the image view's content has changed.
        Glide.with(context)
                .load(liveInfo.getCoverUrl())
                .error(R.drawable.glide_default_image)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        //刷新模糊层
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rowBlurringView.invalidate();
                            }
                        },100);

                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        //刷新模糊层
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rowBlurringView.invalidate();
                            }
                        },100);

                    }



                });
        liveInfoTextView.setText(liveInfo.getTitle() );
        liveUserNumTextView.setText(liveInfo.getCurrentVisitorCount()+"人参与");
        liveTimeText.setText(StringUtil.getTimeAgoText(liveInfo.getRoomTime()));

        int state = liveInfo.getState();
        // State 1 first cancels any timer left on this recycled row; otherwise the old timer would
        // keep writing another room's countdown into these text views.
        if(state == 1){
            Object temp = yuGaoView.getTag();
            if( temp !=null && ( temp instanceof YuGaoDownTimer)){
                ((YuGaoDownTimer)temp).cancel();
            }
            // Plan start time is converted from seconds to milliseconds, and a start time already
            // reached or passed hides the countdown.
            long lastTime  =  liveInfo.getPlanStartTime() *1000L -   Calendar.getInstance().getTimeInMillis() ;
            if(lastTime <=0 ){
                yuGaoView.setVisibility(View.GONE);
            }else{
                YuGaoDownTimer timer = new  YuGaoDownTimer(lastTime,holder);
                // Filled right away so the row shows the new remaining time before the timer's
                // first onTick is delivered.
                parserTimeShow(lastTime,day_text,hour_text,minute_text,second_text);
                yuGaoView.setTag(timer);
                timer.start();
                yuGaoView.setVisibility(View.VISIBLE);
            }

        }else{
            // Any other state hides the countdown, then cancels and clears a stored timer so it
            // stops updating the row.
            yuGaoView.setVisibility(View.GONE);
            Object temp = yuGaoView.getTag();
            if( temp !=null && ( temp instanceof YuGaoDownTimer)){
                ((YuGaoDownTimer)temp).cancel();
                yuGaoView.setTag(null);
            }
        }
        int liveTypeResId ;
        // States 1, 2 and 3 map to their own icons, and any other value falls back to the same
        // icon as state 2.
        if(state == 1){ liveTypeResId = R.drawable.icon_live_no_start;}
        else if(state == 2){ liveTypeResId = R.drawable.icon_living_on;}
        else if(state == 3){ liveTypeResId = R.drawable.icon_back_live;}
        else{ liveTypeResId = R.drawable.icon_living_on;}
        liveTypeView.setImageResource(liveTypeResId);


    }

    class YuGaoDownTimer  extends CountDownTimer{

        private TextView dayText, hourText,minuteText,secondText;


        public YuGaoDownTimer(long millisInFuture,BaseViewHodler holder) {
            // Ticks every 1000 ms. The text views are looked up once from the holder and kept for
            // the timer's lifetime.
            super(millisInFuture, 1000);
            dayText = (TextView) holder.getView( R.id.time_text_day);
            hourText = (TextView) holder.getView(R.id.time_text_hour);
            hourText = (TextView) holder.getView(R.id.time_text_hour);
            minuteText = (TextView) holder.getView(R.id.time_text_minute);
            secondText = (TextView) holder.getView( R.id.time_text_second);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            parserTimeShow( millisUntilFinished, dayText,hourText,minuteText,secondText);
        }

        @Override
        public void onFinish() {
            // Passing 0 makes parserTimeShow hide the whole time block when the countdown ends.
            parserTimeShow( 0, dayText,hourText,minuteText,secondText);
        }


    }

    /**
     * The time block is taken as the parent of hourText and is hidden for zero or negative input.
     * Otherwise the remaining milliseconds are split by division and remainder, e.g. 90061000 ms
     * gives 1 day, 1 hour, 1 minute and 1 second, each padded and suffixed. The day's parent
     * layout is hidden when the day count is 0.
     */
    void parserTimeShow(long lastTime,TextView dayText, TextView hourText,TextView minuteText,TextView secondText){
        View rootTimeText = (View) hourText.getParent();
        if(lastTime <=0 ){
            if(rootTimeText!= null)   rootTimeText.setVisibility(View.GONE);
        }else {
            if(rootTimeText!= null)   rootTimeText.setVisibility(View.VISIBLE);
            int day = (int) (lastTime / (3600000*24));
            int hour = (int) ((lastTime % 86400000) / (3600000));
            int minute = (int) ((lastTime % (3600000))/ (60000));
            int second = (int) ((lastTime % (3600000)%(60000)) / (1000));

            String dayStr = String.format("%d",day);
            String hourStr = String.format("%d",hour);
            String minuteStr = String.format("%d",minute);
            String secondStr = String.format("%d",second);
            dayStr = appendTwoStr(dayStr);
            hourStr = appendTwoStr(hourStr);
            minuteStr = appendTwoStr(minuteStr);
            secondStr = appendTwoStr(secondStr);
            dayText.setText(dayStr + "天");
            hourText.setText(hourStr + "小时");
            minuteText.setText(minuteStr + "分");
            secondText.setText(secondStr +"秒");
            View layDay = (View)dayText.getParent();
            if(layDay!=null) layDay.setVisibility( day == 0? View.GONE:View.VISIBLE);
        }
    }

    String appendTwoStr(String str){
        // Pads only single-character values, so 5 becomes 05 while 12 or a three-digit day count
        // is left unchanged.
        return str.length() <2 ?"0"+str:str;
    }

}
