/*
 * Shows the folders that hold videos, built by counting myApplication.videoMainPathList entries
 * per folder, and opens SelectFieTwoActivity for a tapped folder. The action bar button records a
 * new video with the camera; the result is resolved to a file path, set as
 * myApplication.nowVideoinfo and then handled by myApplication.selecttask like a picked video.
 * Unlike SelectFieTwoActivity it always inflates the merge strip in initmerge, so viewstub and
 * selectFileMergeAdapter are non-null in onResume and onActivityResult. Both screens edit the same
 * myApplication.mergeVideolist.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatec.adapter.SelectFileAdapter;
import com.dorvatec.adapter.SelectFileMergeAdapter;
import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.SelectFileObject;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.widgets.HorizontalListView;

import fastjianlibrary.tool.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.video.editor.R;

public class SelectFileActivity extends BaseActivity {

    /**
     * One entry per distinct folder; initDate refills this object in place so the adapter bound to
     * it keeps seeing the current data.
     */
    List<SelectFileObject> selectfilelist=new ArrayList<SelectFileObject>();
    ListView selectfile_listview;

    SelectFileAdapter selectFileAdapter;


    MyApplication myApplication=MyApplication.getIntance();

    View viewstub;
    HorizontalListView selectfile_viewstub_listview;
    ImageView selectfile_merge_button;
    SelectFileMergeAdapter selectFileMergeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectfile_activity);

 
        TextView textview = (TextView)findViewById(R.id.actionbar_title);
        textview.setText(getString(R.string.selectvedio));


        ImageView actionbar_right = (ImageView) findViewById(R.id.actionbar_right);
        actionbar_right.setVisibility(View.VISIBLE);
        actionbar_right.setImageResource(R.drawable.takevideo);
        actionbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera is launched only from the showFinish callback passed to
                // AdManager.showAd; the status is not read.
                AdManager.showAd(SelectFileActivity.this, new AdManager.AdShowListener() {
                    @Override
                    public void showFinish(int showStatus) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_VIDEO_CAPTURE);
                        // The captured video is later located through data.getData() in
                        // onActivityResult, not through this output name.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, MyContacts.TEMPVEDIO + ".mp4");
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        // takevideoFlag is the request code that onActivityResult matches to
                        // recognise this result.
                        startActivityForResult(intent, takevideoFlag);
                    }
                });

            }
        });


        initView();

        // initDate fills the folder list before initAdapter binds it, and initmerge must run
        // before the switch below because it sets viewstub.
        initDate();
        initmerge();
        // onResume, which follows onCreate, sets visibility again from the size of the merge list,
        // so that size decides what shows once the screen appears.
        switch (myApplication.selecttask){
            case mergevedio:
                viewstub.setVisibility(View.VISIBLE);
                break;
            default:viewstub.setVisibility(View.GONE);
                break;
        }

        initAdapter();
    }

    /**
     * This merge button skips the ad and keeps the screen open, unlike the one in
     * SelectFieTwoActivity; both need at least two videos.
     */
    public void initmerge(){
        ViewStub viewStub = (ViewStub)findViewById(R.id.selectfile_viewstub_bottom);
        viewstub=viewStub.inflate();

        selectfile_viewstub_listview =(HorizontalListView)findViewById(R.id.selectfile_viewstub_listview);
        selectfile_merge_button=(ImageView) viewstub.findViewById(R.id.selectfile_merge_button);

        selectfile_merge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApplication.mergeVideolist.size()==0){
                    Toast.makeText(SelectFileActivity.this,getString(R.string.noselectmergevideo),Toast.LENGTH_SHORT).show();
                }else if (myApplication.mergeVideolist.size()==1){
                    Toast.makeText(SelectFileActivity.this,getString(R.string.onlyonevideo),Toast.LENGTH_SHORT).show();
                }else {
                    //有多个
                    //找到第一个视频进入然后进入合并
                    myApplication.nowVideoinfo=new File(myApplication.mergeVideolist.get(0).getPath());
                    // Reset so that picks made after returning are appended at the end rather than
                    // inserted at the front.
                    myApplication.isAddStart=false;
                    startActivity(new Intent(SelectFileActivity.this ,MergeVideoActivity.class));
                }
            }
        });
        // Wraps the shared mergeVideolist itself, so additions made in SelectFieTwoActivity show
        // here after a refresh.
        selectFileMergeAdapter=new SelectFileMergeAdapter(this,myApplication.mergeVideolist);
        selectfile_viewstub_listview.setAdapter(selectFileMergeAdapter);
        selectfile_viewstub_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //移除选中的视频
                myApplication.mergeVideolist.remove(position);
                // Removing the last entry hides the strip until a video is added again.
                if (myApplication.mergeVideolist.size()==0){
                    viewstub.setVisibility(View.GONE);
                }
                selectFileMergeAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Request code linking the camera result to this screen.
     */
    final private int takevideoFlag = 8866886;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case takevideoFlag:
                // A missing intent or URI ends handling here, leaving the task state untouched.
                if (data == null||data.getData()==null) {
                    return;
                }
                String newfilepath=getRealPathFromURI(data.getData());
                // Nor when the URI gives no path.
                if (TextUtils.isEmpty(newfilepath)) {
                    return;
                }

                // The new path is passed to SystemUtils.updateSystemSQL before it is used as the
                // current video.
                new SystemUtils(this).updateSystemSQL(newfilepath);

                myApplication.nowVideoinfo = new File(newfilepath);
                myApplication.haveNewVideoChange();
                // The same task routing as a grid pick in SelectFieTwoActivity, except that the
                // merge case stays on this screen.
                switch (myApplication.selecttask) {
                    case vediocut:
                        //激活裁剪
                        startActivity(new Intent(SelectFileActivity.this,VideoCutActivity.class));
                        finish();
                        break;

                    case printsrceen:
                        //激活获得截屏
                        startActivity(new Intent(SelectFileActivity.this,PrintsScreenActivity.class));
                        finish();
                        break;

                    case mergevedio:
                        // The folder list is rebuilt and redrawn first, then the recorded video is
                        // looked up by its path and appended to the merge list.
                        initDate();
                        selectFileAdapter.notifyDataSetChanged();

                        myApplication.mergeVideolist.add(myApplication.getVideoInfoFromVideoList(myApplication.nowVideoinfo.getPath()));
                        // After the add the list holds at least one entry, so the strip is shown.
                        if (myApplication.mergeVideolist.size()!=0){
                            viewstub.setVisibility(View.VISIBLE);
                        }else{
                            viewstub.setVisibility(View.GONE);
                        }
                        selectFileMergeAdapter.notifyDataSetChanged();
                        break;
                    case mergemusic:
                        startActivity(new Intent(SelectFileActivity.this,SelectMergeMusicActivity.class));
                        finish();
                        break;

                }

                break;

            default:
                break;
        }
    }

    /**
     * Resolves a content URI to a file path through the DATA column. Returns null when no provider
     * answers or the query yields no rows, and reads only the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        if(cursor.moveToFirst()){;
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result lacks
            // the DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the strip each time the screen returns, since SelectFieTwoActivity, opened on
        // top of it, may have added or removed merge videos in the shared list.
        if (myApplication.mergeVideolist.size()!=0){
            viewstub.setVisibility(View.VISIBLE);
        }else{
            viewstub.setVisibility(View.GONE);
        }
        selectFileMergeAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        selectFileAdapter=new SelectFileAdapter(this,selectfilelist);
        selectfile_listview.setAdapter(selectFileAdapter);
        selectfile_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The folder title is passed as the path extra that SelectFieTwoActivity uses to
                // load that folder's videos.
                startActivity(new Intent(SelectFileActivity.this,SelectFieTwoActivity.class).putExtra(MyContacts.SelectFilePath,selectfilelist.get(position).getTitle()));
            }
        });

    }

    private void initDate() {
        // Counts how often each folder occurs, e.g. [A, B, A] gives {A=2, B=1} and so two rows;
        // HashMap iteration order is unspecified, so row order can differ between builds of the
        // list.
        Map<String ,Integer> hashmap=new HashMap<String,Integer>();
        for(int i=0;i<myApplication.videoMainPathList.size();i++){
            if(hashmap.containsKey(myApplication.videoMainPathList.get(i))){
                hashmap.put(myApplication.videoMainPathList.get(i),hashmap.get(myApplication.videoMainPathList.get(i))+1);
            }else{
                hashmap.put(myApplication.videoMainPathList.get(i),1);
            }
        }
        // Cleared rather than replaced so the adapter's reference stays valid when this runs again
        // after a recording.
        selectfilelist.clear();
        for (Map.Entry<String,Integer> entry : hashmap.entrySet()) {
            SelectFileObject selectFileObject=new SelectFileObject();
            selectFileObject.setTitle(entry.getKey());
            selectFileObject.setCount(entry.getValue());
            //将根目录下的名字符合的视频文件提取出来
            selectFileObject.setVideoInfo(myApplication.getVideoInfoFromMainPath(entry.getKey()));
            selectfilelist.add(selectFileObject);
        }

    }

    /**
     * Must run before initAdapter, which attaches the adapter to this ListView.
     */
    private void initView(){
        selectfile_listview=(ListView)findViewById(R.id.selectfile_listview);
    }

    /**
     * Closes the screen; its View parameter lets it be used as a click handler.
     */
    public void actionbarBack(View view){
        finish();
    }

}
