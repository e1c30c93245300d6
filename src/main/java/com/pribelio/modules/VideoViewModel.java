/*
 * Holds the app database handle and a video list that callers fill through postVideoList and
 * observers watch.
 */
package com.pribelio.modules;

import androidx.lifecycle.MediatorLiveData;

import com.pribelio.app.App;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.BaseViewModel;
import com.pribelio.data.AppDatabase;

import java.util.List;

public class VideoViewModel extends BaseViewModel {
    public final AppDatabase database = App.getDatabase();

    public MediatorLiveData<List<MediaInfo>> videoList = new MediatorLiveData<>();

    /**
     * postValue allows background threads; if several posts arrive before dispatch, observers see
     * only the last.
     */
    public void postVideoList(List list) {
        videoList.postValue(list);
    }

}
