/*
 * Lets the user browse readable folders and saves the chosen one as the output directory for the
 * task in myApplication.selectpath. Browsing starts two levels above the external storage folder,
 * goes down when a folder with subfolders is tapped, and goes up one level on Back. A folder is
 * saved when tapping it finds no subfolder, or through the action bar button, which saves the last
 * folder reached. filelist is shared by the adapter and every handler and is always refilled in
 * place, and the folder being shown is taken as the parent of its first entry.
 */
package com.dorvatec.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatec.adapter.SettingOutPathAdapter;
import com.dorvatec.commom.MyContacts;

import fastjianlibrary.tool.SharepreferenceManager;
import fastjianlibrary.tool.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.editor.R;

public class SettingOutPathActivity extends BaseActivity {

    TextView settingoutpath_pathtext;
    SettingOutPathAdapter settingOutPathAdapter;
    ListView settingoutpath_listview;

    SharepreferenceManager sharepreferenceManager;

    /**
     * Refilled in place whenever the listing changes; onKeyDown finds the current folder from the
     * parent of entry 0, so all entries must share one parent.
     */
    List<File> filelist = new ArrayList<File>();

    ImageView actionbar_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingoutpath_activity);

        TextView actionbar_title= (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText(getString(R.string.settings));

        settingoutpath_pathtext = (TextView) findViewById(R.id.settingoutpath_pathtext);
        actionbar_right = (ImageView) findViewById(R.id.actionbar_right);
        actionbar_right.setVisibility(View.VISIBLE);
        actionbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever folder was last tapped or reached with a key press, once there is
                // one.
                if (nowpath != null) {
                    returnTopLayou(nowpath);
                }
            }
        });
        sharepreferenceManager = SharepreferenceManager.getIntance(this);

        settingoutpath_listview = (ListView) findViewById(R.id.settingoutpath_listview);

        SystemUtils systemUtils = new SystemUtils(this);
        // Without external storage the list starts empty, and Back then falls through to the
        // default handling.
        if (systemUtils.isExitsSdcard()) {
            //首次进入显示Storage下的目录
            File file = new File(Environment.getExternalStorageDirectory().getParentFile().getParent());

            for (File f : file.listFiles()) {
                // The first listing keeps dot-named folders; only later listings drop them.
                if (f.canRead() && f.isDirectory()) {
                    filelist.add(f);
                }
            }
        }
        settingOutPathAdapter = new SettingOutPathAdapter(this, filelist);
        settingoutpath_listview.setAdapter(settingOutPathAdapter);

        settingoutpath_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //看当前文件夹下是否有子目录，如果有 显示子目录，如果没有，保存当前路径并退出当前界面
                File nowfile = filelist.get(position);
                // Recorded before any branch, so the action bar button later saves the most
                // recently tapped folder even if it was entered.
                nowpath = nowfile.getAbsolutePath();
                settingoutpath_pathtext.setText("" + nowpath);
                // A plain file or an empty folder is saved at once.
                if (!nowfile.isDirectory() || nowfile.listFiles().length == 0) {
                    returnTopLayou(filelist.get(position).getAbsolutePath());
                } else {
                    // Only a folder with at least one subdirectory is listed.
                    boolean hasSubdirectory = false;
                    for (File temp : nowfile.listFiles()) {
                        if (temp.isDirectory()) {
                            hasSubdirectory = true;
                        }
                    }
                    // With a subfolder present the view descends: its children are fetched before
                    // the list is cleared, and only readable folders whose names do not start with
                    // a dot are kept, in File path order.
                    if (hasSubdirectory) {
                        File[] file = filelist.get(position).listFiles();
                        filelist.clear();
                        for (File f : file) {
                            if (!f.getName().matches("^\\..*") && f.canRead() && f.isDirectory()) {
                                filelist.add(f);
                            }

                            Collections.sort(filelist);
                        }
                        // The adapter holds filelist itself, so this refresh is enough to show the
                        // new level.
                        settingOutPathAdapter.notifyDataSetChanged();
                    } else {
                        returnTopLayou(filelist.get(position).getAbsolutePath());
                    }
                }
            }
        });
    }


    /**
     * Saves the path with a trailing separator, e.g. /storage/emulated/0/Movies becomes
     * /storage/emulated/0/Movies/, under the preference key for the current selectpath; any other
     * selectpath value saves nothing, but the screen still closes.
     */
    private void returnTopLayou(String path) {
        switch (myApplication.selectpath) {
            case cut:
                sharepreferenceManager.setString(MyContacts.sharepreference_cut, path + File.separator);
                break;
            case printsrceen:
                sharepreferenceManager.setString(MyContacts.sharepreference_printscreen, path + File.separator);

                break;
            case mergemusic:
                sharepreferenceManager.setString(MyContacts.sharepreference_mergemusic, path + File.separator);

                break;
            case mergevedio:
                sharepreferenceManager.setString(MyContacts.sharepreference_mergevideo, path + File.separator);
                break;
        }
        finish();
    }


    /**
     * Stays null until a folder is tapped or Back moves up, which is why the action bar button
     * checks it first.
     */
    String nowpath;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep their own work, and Back on an empty listing closes the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK || filelist.isEmpty()) {
            return super.onKeyDown(keyCode, event);
        }

        if (filelist.size() > 0) {
            // The shown folder is the parent of the first entry; e.g. entries in
            // /storage/emulated/0 mean that folder is shown, and Back lists the children of
            // /storage/emulated.
            String path = filelist.get(0).getParent();
            File file = new File(path);
            // Going above a folder that sits at the root or has no parent is not allowed, so the
            // screen closes instead; from the starting /storage listing, Back therefore closes.
            if (file.getParent() == null || file.getParent().equals("/")) {
                finish();
            } else {
                File file1 = new File(file.getParent());
                // The folder being moved up to becomes nowpath, so the action bar button can save
                // it.
                nowpath = file1.getAbsolutePath();
                settingoutpath_pathtext.setText("" + nowpath);
                if (file1.isDirectory()) {

                    File[] files = file1.listFiles();

                    filelist.clear();
                    for (File f : files) {
                        // Going up, like going down, keeps only readable folders.
                        if (!f.getName().matches("^\\..*") && f.canRead() && f.isDirectory()) {
                            filelist.add(f);
                        }

                        Collections.sort(filelist);
                    }
                    settingOutPathAdapter.notifyDataSetChanged();
                }
            }
        }
        // Consumed so the system does not also close the screen after moving up.
        return true;
    }


    /**
     * Closes without saving; its View parameter lets it be used as a click handler.
     */
    public void actionbarBack(View view) {
        finish();
    }

}
