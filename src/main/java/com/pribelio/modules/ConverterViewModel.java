/*
 * Gives ConverterActivity the app database, so that the MediaInfo of a finished output can be
 * inserted through mediaInfoDao; the activity calls saveMediaInfo on its disk executor.
 */
package com.pribelio.modules;

import com.pribelio.app.App;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.BaseViewModel;
import com.pribelio.data.AppDatabase;

public class ConverterViewModel extends BaseViewModel {
    public final AppDatabase database;

    public ConverterViewModel() {
        super();
        database = App.getDatabase();
    }

    public void saveMediaInfo(MediaInfo mediaInfo) {
        database.mediaInfoDao().insert(mediaInfo);
    }
}
