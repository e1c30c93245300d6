/*
 * Builds modal popups centred over a given anchor view for the editor screens. These are delete
 * and abandon confirmations that run a caller's callback on Yes, information panels about files,
 * progress spinners for long jobs, and a dialog for typing a cut range. Each method inflates its
 * own layout and creates a new focusable PopupWindow that is shown at once, and nothing is kept
 * between calls. Several methods read or change the lists held by the MyApplication singleton, and
 * the progress and time dialogs also call LibFfmpeg and VideoCutActivity's static instance, so
 * they must run on the UI thread.
 */
package com.dorvatec.commom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatec.activity.MergeVideoActivity;
import com.dorvatec.activity.VideoCutActivity;
import com.dorvatec.adapter.SuccessImageAdapter;
import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.VideoInfo;
import com.dorvatec.widgets.CutRangeSeekBar;

import fastjianlibrary.tool.StringUtils;
import fastjianlibrary.tool.WindowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.editor.R;

import video.cutter.LibFfmpeg;

public class PopupwindowManager {
    /**
     * Singleton holding the shared lists: framesizeSame and success_info read them, and
     * success_videodelete prunes videoList.
     */
    MyApplication myApplication=MyApplication.getIntance();
    /**
     * Used for inflating layouts and loading strings; framesizeSame and success_info use their own
     * context argument instead.
     */
    Context context;
    public PopupwindowManager(Context context) {
        this.context=context;
    }

    /**
     * Yes runs onpDelete.onDelete() and then dismisses; No only dismisses. The callback runs from
     * the click on the UI thread.
     */
    public void IsAbandonAction(View v, final MergeVideoActivity.onPopDelete onpDelete){
        View view= LayoutInflater.from(context).inflate(R.layout.success_delete,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        TextView success_delete_textview= (TextView) view.findViewById(R.id.success_delete_textview);
        success_delete_textview.setText(context.getString(R.string.isabondonaction));
        TextView success_delete_y= (TextView) view.findViewById(R.id.success_delete_y);
        TextView success_delete_n= (TextView) view.findViewById(R.id.success_delete_n);
        popupWindow.setFocusable(true);// 设置允许获取焦点
        popupWindow.setOutsideTouchable(false );// 设置点击屏幕其它地方弹出框不消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Resize mode lets the window shrink when a soft keyboard opens instead of being covered
        // by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
        success_delete_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onpDelete.onDelete();
                popupWindow.dismiss();
            }
        });
        success_delete_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Adds one row per video in mergeVideolist, showing its title with the extension and the
     * resolution text that LibFfmpeg.getWHInfo reports. No buttons are wired here, so closing the
     * popup is left to the window itself.
     */
    public void framesizeSame(Context context,View v){
        View view= LayoutInflater.from(context).inflate(R.layout.framesame_layout,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setFocusable(true);// 设置允许获取焦点
        popupWindow.setOutsideTouchable(false );// 设置点击屏幕其它地方弹出框不消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.CENTER,0,0);


        LinearLayout framesame_addlinearlayout= (LinearLayout) view.findViewById(R.id.framesame_addlinearlayout);


        for(int i=0;i<myApplication.mergeVideolist.size();i++){
            VideoInfo videoinfo=myApplication.mergeVideolist.get(i);
            String type=videoinfo.getPath();
            // Keeps the extension with its dot: "/sdcard/a/clip.mp4" gives ".mp4". With no dot,
            // lastIndexOf returns -1 and substring throws, so every entry's path must have an
            // extension.
            type=type.substring(type.lastIndexOf("."));
            View tips_content=LayoutInflater.from(context).inflate(R.layout.tips_content,null);
            TextView tips_content_title= (TextView) tips_content.findViewById(R.id.tips_content_title);
            TextView tips_content_type= (TextView) tips_content.findViewById(R.id.tips_content_type);
            tips_content_title.setText(videoinfo.getTitle()+type);
            tips_content_type.setText(""+ LibFfmpeg.getWHInfo(videoinfo.getPath()));
            framesame_addlinearlayout.addView(tips_content);
        }
    }

    /**
     * Fills an info panel for a file: name, size in MB, extension, full path, duration when the
     * file is in videoList, and resolution from LibFfmpeg.
     */
    public void success_info(Context context,View v,File file){
        View view= LayoutInflater.from(context).inflate(R.layout.success_info,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setFocusable(true);// 设置允许获取焦点
        popupWindow.setOutsideTouchable(false );// 设置点击屏幕其它地方弹出框不消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
        TextView success_info_filename= (TextView) view.findViewById(R.id.success_info_filename);
        TextView success_info_time= (TextView) view.findViewById(R.id.success_info_time);
        TextView success_info_length= (TextView) view.findViewById(R.id.success_info_length);
        TextView success_info_type= (TextView) view.findViewById(R.id.success_info_type);
        TextView success_info_resolution= (TextView) view.findViewById(R.id.success_info_resolution);
        TextView success_info_savepath= (TextView) view.findViewById(R.id.success_info_savepath);
        success_info_filename.setText(""+file.getName());
        // Bytes are divided by 1024 twice and shown with two decimals, so 5,242,880 bytes shows as
        // 5.00MB.
        success_info_length.setText(context.getString(R.string.size)+" "+String.format("%.2f",file.length()/1024.0/1024.0)+"MB");
        String path=file.getPath();
        success_info_savepath.setText(""+path);
        // The type is whatever follows the last dot in the whole path: "clip.mp4" gives "mp4". A
        // path without a dot shows "unknow".
        if(path.contains(".")){
            path=path.substring(path.lastIndexOf(".")+1);
            success_info_type.setText(context.getString(R.string.type)+" "+path);
        }else {
            success_info_type.setText("unknow");
        }

        // Duration comes only from a videoList entry with the identical path. With no match or an
        // empty duration, the time view keeps its layout text, and with several matches the last
        // one wins.
        for(int i=0;i<myApplication.videoList.size();i++){
            if(file.getPath().equals(myApplication.videoList.get(i).getPath())){
                String duration=myApplication.videoList.get(i).getDuration();
                if(duration!=null&&!duration.isEmpty()){
                    success_info_time.setText(context.getString(R.string.time)+" "+ StringUtils.secsToTime(duration));
                }
            }
        }

        success_info_resolution.setText(context.getString(R.string.resolution)+" "+LibFfmpeg.getWHInfo(file.getPath()));
    }


    /**
     * Same confirmation as IsAbandonAction, but it shows the delete question; Yes calls
     * sDelete.OnDelete() before dismissing.
     */
    public void success_imagedelete(View v, final SuccessImageAdapter.successDelete sDelete){
        View view= LayoutInflater.from(context).inflate(R.layout.success_delete,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        TextView success_delete_textview= (TextView) view.findViewById(R.id.success_delete_textview);
        success_delete_textview.setText(context.getString(R.string.issuredelete));
        TextView success_delete_y= (TextView) view.findViewById(R.id.success_delete_y);
        TextView success_delete_n= (TextView) view.findViewById(R.id.success_delete_n);
        popupWindow.setFocusable(true);// 设置允许获取焦点
        popupWindow.setOutsideTouchable(false );// 设置点击屏幕其它地方弹出框不消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
        success_delete_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDelete.OnDelete();
                popupWindow.dismiss();
            }
        });
        success_delete_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Yes deletes the file, hides both views, removes the matching videoList entries, then calls
     * changeDate before dismissing. When the file cannot be deleted, Yes only dismisses.
     */
    public void success_videodelete(View v, final File videofile, final TextView t, final LinearLayout l){
        View view= LayoutInflater.from(context).inflate(R.layout.success_delete,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        TextView success_delete_textview= (TextView) view.findViewById(R.id.success_delete_textview);
        success_delete_textview.setText(context.getString(R.string.issuredelete));
        TextView success_delete_y= (TextView) view.findViewById(R.id.success_delete_y);
        TextView success_delete_n= (TextView) view.findViewById(R.id.success_delete_n);
        popupWindow.setFocusable(true);// 设置允许获取焦点
        popupWindow.setOutsideTouchable(false );// 设置点击屏幕其它地方弹出框不消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
        success_delete_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file that could not be deleted keeps its views and list entries.
                if(!videofile.delete()){
                    popupWindow.dismiss();
                    return;
                }
                t.setVisibility(View.GONE);
                l.setVisibility(View.GONE);
                // Walks backwards so that removing index i never shifts an entry that has not yet
                // been checked; a forward loop would skip the entry after each removal. Every
                // entry with this path is removed, not just the first.
                for(int i=myApplication.videoList.size()-1;i>=0;i--){
                    if(myApplication.videoList.get(i).getPath().equals(videofile.getPath())){
                        myApplication.videoList.remove(i);
                    }
                }
                // Called only after the list is pruned, so whatever it triggers sees the list
                // without the deleted file.
                myApplication.changeDate();
                popupWindow.dismiss();
            }
        });
        success_delete_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows a 120dp square spinner with the saving text and returns it. No key or dismiss handling
     * is attached, so the caller must keep the returned popup and dismiss it when the work ends.
     */
    public PopupWindow ProgressWait(View partent){
        View view= LayoutInflater.from(context).inflate(R.layout.progress_layout,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        PopupWindow popupWindow =new PopupWindow(view, WindowUtils.dip2px(context,120), WindowUtils.dip2px(context,120),true);
        final LinearLayout layout= (LinearLayout) view.findViewById(R.id.progress_layout);
        ImageView progresslayout_round= (ImageView) view.findViewById(R.id.progresslayout_round);
        TextView progresslayout_progress= (TextView) view.findViewById(R.id.progresslayout_progress);
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.progress_rotate);
        progresslayout_round.startAnimation(animation);
        popupWindow.setFocusable(true);
        progresslayout_progress.setText(context.getString(R.string.saveing));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(partent, Gravity.CENTER,0,0);

        return popupWindow;
    }





    /**
     * Shows the same spinner for a running job. Back asks LibFfmpeg.cancelProcess() to stop the
     * job. Only a result of 0 interrupts thread and closes the popup; any other result leaves it
     * open.
     */
    public List<Object> ProgressHandler(final Thread thread, View v ){
        List<Object> list=new ArrayList<>(2);
        View view= LayoutInflater.from(context).inflate(R.layout.progress_layout,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final PopupWindow popupWindow=new PopupWindow(view, WindowUtils.dip2px(context,120), WindowUtils.dip2px(context,120),true);
        final LinearLayout progress_layout= (LinearLayout) view.findViewById(R.id.progress_layout);
        ImageView progresslayout_round= (ImageView) view.findViewById(R.id.progresslayout_round);
        TextView progresslayout_progress= (TextView) view.findViewById(R.id.progresslayout_progress);
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.progress_rotate);
        progresslayout_round.startAnimation(animation);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.CENTER,0,0);
        progress_layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key is consumed whether or not cancelling succeeded, so a refused cancel
                // never lets Back reach the activity.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    int cancelFlag=LibFfmpeg.cancelProcess();

                    if(cancelFlag==0){
                        // Interrupt is skipped when the flag is already set; thread may be null
                        // when there is no Java thread to stop.
                        if(thread!=null&&!thread.isInterrupted()){
                            thread.interrupt();
                        }
                        popupWindow.dismiss();
                    }

                    return true;
                }
                return false;
            }
        });
        // Since Android 6 the popup's own frame takes Back and dismisses the popup, so the key
        // never reaches the listener above: the job is stopped when the popup goes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs on every dismissal, including the one from the key listener above and
                // one made by the caller after the job ends. A single Back press can therefore
                // call cancelProcess twice, and a normal finish still calls it once.
                if(LibFfmpeg.cancelProcess()==0&&thread!=null){
                    thread.interrupt();
                }
            }
        });
        // Order matters: callers read the progress TextView from index 0 and the PopupWindow from
        // index 1, casting each by position.
        list.add(progresslayout_progress);
        list.add(popupWindow);
        return list;
    }





    /**
     * starttime and endtime are "HH:MM:SS" strings: hours from chars 0-1, minutes from 3-4,
     * seconds after the last colon. dur is the total length in milliseconds as a decimal string.
     */
    public void SelectTime(View view, String starttime, String endtime, String dur,
                           final CutRangeSeekBar<Integer> seekbar) {
        // dur must parse as an int, or NumberFormatException is thrown before any popup appears.
        final int allduration=Integer.valueOf(dur);
        View v = LayoutInflater.from(context).inflate(R.layout.selecttime_layout, null);

        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView selecttime_cancal = (TextView) v.findViewById(R.id.selecttime_cancal);
        TextView selecttime_yes = (TextView) v.findViewById(R.id.selecttime_yes);
        final EditText start_hour = (EditText) v.findViewById(R.id.start_hour);
        final EditText start_minute = (EditText) v.findViewById(R.id.start_minute);
        final EditText start_seconds = (EditText) v.findViewById(R.id.start_seconds);
        final EditText end_hour = (EditText) v.findViewById(R.id.end_hour);
        final EditText end_minute = (EditText) v.findViewById(R.id.end_minute);
        final EditText end_second = (EditText) v.findViewById(R.id.send_second);
        // The fixed offsets need two-digit hour and minute fields, and seconds are taken after the
        // last colon, so "00:01:30" fills in 00, 01 and 30.
        start_hour.setText(starttime.substring(0,2));
        start_minute.setText(starttime.substring(3,5));
        start_seconds.setText(starttime.substring(starttime.lastIndexOf(":") + 1, starttime.length()));
        end_hour.setText(endtime.substring(0,2));
        end_minute.setText(endtime.substring(3, 5));
        end_second.setText(endtime.substring(endtime.lastIndexOf(":") + 1, endtime.length()));
        popupWindow.setFocusable(true);// 设置允许获取焦点
        popupWindow.setOutsideTouchable(false);// 设置点击屏幕其它地方弹出框不消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        selecttime_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

            }
        });
        selecttime_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String starthour_s=start_hour.getText().toString().trim();
                String startminute_s=start_minute.getText().toString().trim();
                String startseconds_s=start_seconds.getText().toString().trim();
                String endhour_s=end_hour.getText().toString().trim();
                String endminute_s=end_minute.getText().toString().trim();
                String endsecond_s=end_second.getText().toString().trim();
                // An empty field defaults to "00", so clearing a box means zero for that part of
                // the time.
                if(starthour_s==null||starthour_s.isEmpty()){
                    starthour_s="00";
                }
                if(startminute_s==null||startminute_s.isEmpty()){
                    startminute_s="00";
                }
                if(startseconds_s==null||startseconds_s.isEmpty()){
                    startseconds_s="00";
                }
                if(endhour_s==null||endhour_s.isEmpty()){
                    endhour_s="00";
                }
                if(endminute_s==null||endminute_s.isEmpty()){
                    endminute_s="00";
                }
                if(endsecond_s==null||endsecond_s.isEmpty()){
                    endsecond_s="00";
                }
               int starthour_i=Integer.valueOf(starthour_s);
                int startminute_i=Integer.valueOf(startminute_s);
                int startseconds_i=Integer.valueOf(startseconds_s);
                int endhour_i=Integer.valueOf(endhour_s);
                int endminute_i=Integer.valueOf(endminute_s);
                int endsecond_i=Integer.valueOf(endsecond_s);
                // Converts each time to seconds: 01:02:03 gives 3723.
                int starttime_i=(starthour_i*3600+ startminute_i*60+ startseconds_i);
                int endtime_i=(endhour_i*3600+ endminute_i*60+ endsecond_i);
                // dur is in milliseconds, so the end is scaled by 1000 before the comparison: with
                // dur 90000, an end of 00:01:31 (91000) is refused. An end equal to the start
                // passes both checks.
                if(endtime_i*1000>allduration){
                    Toast.makeText(context,context.getResources().getString(R.string.endtimemorethanbigtime),Toast.LENGTH_SHORT).show();
                }else if(endtime_i<starttime_i) {
                    Toast.makeText(context,context.getResources().getString(R.string.startimemorethanendtime),Toast.LENGTH_SHORT).show();
                }else{
                    // The seekbar and the activity are updated in milliseconds only when
                    // VideoCutActivity's static instance exists, but once the range is valid the
                    // popup closes either way.
                    if(VideoCutActivity.videoCutActivity!=null){
                        seekbar.setSelectedMinValue(starttime_i*1000);
                        seekbar.setSelectedMaxValue(endtime_i*1000);
                        VideoCutActivity.videoCutActivity.useronChange(starttime_i*1000, endtime_i*1000);
                    }
                    popupWindow.dismiss();
                }
            }
        });
    }
}
