/*
 * Runs Connect's start-up as background work and reports success as soon as ConnectStarter.start
 * returns.
 */
package com.dordatix.connect.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.connect.starter.ConnectStarter;

/**
 * Work scheduled under "banner_refresh": starts Connect, which requests fresh banners.
 */
public class BannerRefreshWorker extends Worker {

    public BannerRefreshWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        ConnectStarter.start(getApplicationContext());
        // Success is the only result returned here, so this worker never asks WorkManager for a
        // retry.
        return Result.success();
    }
}
