/*
 * Lists the videos of one folder, whose path arrives in the MyContacts.SelectFilePath extra, in a
 * grid, and routes a tapped video by the shared myApplication.selecttask. For cut, screenshot and
 * music tasks it stores the file in myApplication.nowVideoinfo, opens the matching screen and
 * closes. For merging it adds the video to the shared myApplication.mergeVideolist, which a
 * horizontal strip inflated from a ViewStub displays and lets the user trim. The strip and its
 * adapter are created only in mergevedio mode, so they stay null for every other task.
 */
package com.dorvatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatec.adapter.SelectFileMergeAdapter;
import com.dorvatec.adapter.SelectFileTwoAdapter;
import com.dorvatec.application.MyApplication;
import com.dorvatec.bean.VideoInfo;
import com.dorvatec.commom.MyContacts;
import com.dorvatec.widgets.HorizontalListView;

import fastjianlibrary.tool.WindowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.editor.R;

public class SelectFieTwoActivity extends BaseActivity {

    /**
     * Singleton shared with the other screens; it carries the current task, the chosen file and
     * the merge list between them.
     */
    MyApplication myApplication = MyApplication.getIntance();

    View viewstub;
    HorizontalListView selectfile_viewstub_listview;
    ImageView selectfile_merge_button;
    SelectFileMergeAdapter selectFileMergeAdapter;

    GridView selectfiletwo_gridview;

    SelectFileTwoAdapter selectFileTwoAdapter;

    /**
     * Replaced in initAdapter by the list for the chosen folder, and the grid click handler
     * indexes this same list, so a tapped position always maps to the video the adapter showed.
     */
    public List<VideoInfo> videolist=new ArrayList<VideoInfo>();

    int widthAndHeight,paddingWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectfiletwo_activity);

        // Converted once here from dp to pixels.
        widthAndHeight=WindowUtils.dip2px(this,90);
        paddingWidth=WindowUtils.dip2px(this,8);

        // initView must come first because initAdapter attaches its adapter to the grid that
        // initView looks up.
        initView();

        initAdapter();

        // Only the merge task has a case, so for the other tasks the stub is never inflated and
        // viewstub stays null.
        switch (myApplication.selecttask) {
            case mergevedio:
                ViewStub viewStub = (ViewStub) findViewById(R.id.selectfile_viewstub_bottom);
                // Inflating replaces the stub with its layout, so this can happen only once per
                // onCreate.
                viewstub = viewStub.inflate();

                // Looked up from the whole activity content, which now contains the inflated
                // layout.
                selectfile_viewstub_listview = (HorizontalListView) findViewById(R.id.selectfile_viewstub_listview);
                selectfile_merge_button = (ImageView) viewstub.findViewById(R.id.selectfile_merge_button);

                selectfile_merge_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The merge check runs inside the showFinish callback given to
                        // AdManager.showAd, so it happens only when that callback fires; the
                        // status argument is not read.
                        AdManager.showAd(SelectFieTwoActivity.this, new AdManager.AdShowListener() {
                            @Override
                            public void showFinish(int status) {
                                // A merge needs at least two videos: an empty list and a single
                                // video each get their own message and nothing starts.
                                if (myApplication.mergeVideolist.size() == 0) {
                                    Toast.makeText(SelectFieTwoActivity.this, getString(R.string.noselectmergevideo), Toast.LENGTH_SHORT).show();
                                } else if (myApplication.mergeVideolist.size() == 1) {
                                    Toast.makeText(SelectFieTwoActivity.this, getString(R.string.onlyonevideo), Toast.LENGTH_SHORT).show();
                                } else {
                                    //有多个
                                    //找到第一个视频进入然后进入合并
                                    myApplication.nowVideoinfo = new File(myApplication.mergeVideolist.get(0).getPath());
                                    // The first selected video becomes nowVideoinfo, and
                                    // isAddStart is reset so later picks are appended at the end
                                    // again.
                                    myApplication.isAddStart = false;
                                    startActivity(new Intent(SelectFieTwoActivity.this, MergeVideoActivity.class));
                                    finish();
                                }
                            }
                        });




                    }
                });


                // The adapter wraps the same mergeVideolist object, so changes made by either
                // click handler show up after notifyDataSetChanged.
                selectFileMergeAdapter = new SelectFileMergeAdapter(this, myApplication.mergeVideolist);
                selectfile_viewstub_listview.setAdapter(selectFileMergeAdapter);
                selectfile_viewstub_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //移除选中的视频
                        myApplication.mergeVideolist.remove(position);
                        // When the last entry is removed the strip is hidden; it reappears when
                        // the grid handler adds a video.
                        if (myApplication.mergeVideolist.size() == 0) {
                            viewstub.setVisibility(View.GONE);
                        }
                        selectFileMergeAdapter.notifyDataSetChanged();
                    }
                });

                // Selections kept from earlier screens decide whether the strip starts visible.
                if (myApplication.mergeVideolist.size()!=0){
                    viewstub.setVisibility(View.VISIBLE);
                }else{
                    viewstub.setVisibility(View.GONE);
                }

                break;
        }
    }

    private void initAdapter() {
        // SelectFileActivity puts a folder title taken from videoMainPathList into this extra.
        String  vedioPath=getIntent().getStringExtra(MyContacts.SelectFilePath);

        videolist.clear();
        videolist = myApplication.getVideoInfoListFromMainPath(vedioPath);


        selectFileTwoAdapter=new SelectFileTwoAdapter(this,videolist);
        selectfiletwo_gridview.setAdapter(selectFileTwoAdapter);
        selectfiletwo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Each non-merge task replaces nowVideoinfo and hands off to its screen, finishing
                // this one; the merge task stays here to collect more videos.
                switch (myApplication.selecttask) {
                    case vediocut:
                        //激活裁剪
                        myApplication.nowVideoinfo = new File(videolist.get(position).getPath());
                        startActivity(new Intent(SelectFieTwoActivity.this,VideoCutActivity.class));
                        finish();
                        break;

                    case printsrceen:
                        //激活获得截屏
                        myApplication.nowVideoinfo = new File(videolist.get(position).getPath());
                        startActivity(new Intent(SelectFieTwoActivity.this,PrintsScreenActivity.class));
                        finish();
                        break;

                    case mergevedio:
                        //合并视频，监听视频是否大于5个
                        if (myApplication.mergeVideolist.size()>4){
                            Toast.makeText(SelectFieTwoActivity.this,getString(R.string.mergevideodontmorethanfive),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When isAddStart is true the pick is inserted at index 0, ahead of the
                        // earlier selections; otherwise it is appended.
                        if (myApplication.isAddStart)
                        myApplication.mergeVideolist.add(0,videolist.get(position));
                        else myApplication.mergeVideolist.add(videolist.get(position));
                        // Relies on onCreate having inflated the strip for the same mergevedio
                        // task, since viewstub and selectFileMergeAdapter are set only there.
                        viewstub.setVisibility(View.VISIBLE);
                        selectFileMergeAdapter.notifyDataSetChanged();
                        break;

                    case mergemusic:
                        myApplication.nowVideoinfo = new File(videolist.get(position).getPath());
                        startActivity(new Intent(SelectFieTwoActivity.this,SelectMergeMusicActivity.class));
                        finish();
                        break;


                }
            }
        });



    }

    private void initView() {
        TextView textview = (TextView)findViewById(R.id.actionbar_title);
        textview.setText(getString(R.string.selectvedio));

        selectfiletwo_gridview =(GridView) findViewById(R.id.selectfiletwo_gridview);

    }

    /**
     * Closes the screen; its View parameter lets it be used as a click handler.
     */
    public void actionbarBack(View view){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null unless the merge strip was built; the shared list may have been changed by another
        // screen while this one was in the background, so the strip is redrawn.
        if (selectFileMergeAdapter!=null){
            selectFileMergeAdapter.notifyDataSetChanged();
        }
    }
}
