/*
 * Sets up process-wide state when the application starts: a static context, a pair of executors
 * and the Room database file media_info.db. All three are read through static fields, which stay
 * null until onCreate has run.
 */
package com.pribelio.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.pribelio.data.AppDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application: a static context, the executors for disk work and the main thread, and the
 * media database.
 */
public class App extends Application {
    public static Context context;
    public static AppExecutors executors;
    private static AppDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        executors = new AppExecutors();
        database = Room.databaseBuilder(this, AppDatabase.class, "media_info.db").build();
    }

    public static AppDatabase getDatabase() {
        return database;
    }

    public static class AppExecutors {
        /**
         * A single worker thread, so disk tasks run one at a time in the order they were given.
         */
        public final Executor diskIO = Executors.newSingleThreadExecutor();
        /**
         * Posts each task to the main looper's queue, so it runs on the main thread.
         */
        public final Executor mainThread = new Handler(Looper.getMainLooper())::post;
    }
}
