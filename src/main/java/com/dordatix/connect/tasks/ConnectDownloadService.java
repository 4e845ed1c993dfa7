package com.dordatix.connect.tasks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

import app.connect.model.Banner;
import app.image.DebugLog;
import app.ui.SharedClientHolder;

import connect.banner.repo.BannerRepository;
import connect.banner.store.BannerDao;
import connect.state.BannerListHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the remote videos of the banners in BannerListHolder into app storage, stores each
 * banner's JSON with the local path, and stops itself when done.
 */
public class ConnectDownloadService extends Service {

    public static final String TAG = ConnectDownloadService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        List<Banner> held = BannerListHolder.getBanners();
        final List<Banner> banners = held == null ? new ArrayList<Banner>() : new ArrayList<>(held);
        // Network and database work must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadVideos(banners);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void downloadVideos(List<Banner> banners) {
        BannerDao bannerDao = BannerRepository.getInstance(this).getDatabase().bannerDao();
        Gson gson = new Gson();
        File folder = new File(getFilesDir(), "connect_videos");
        folder.mkdirs();
        for (Banner banner : banners) {
            String videoUrl = banner.getVideoUrl();
            // Same test as BannerHelper.syncBanners: an "http" URL is remote, anything else local.
            if (videoUrl == null || !videoUrl.contains("http")) {
                continue;
            }
            // The id comes from the server, so only plain characters go into the file name.
            File file = new File(folder, "banner_" + String.valueOf(banner.getBannerId()).replaceAll("[^A-Za-z0-9_-]", "_"));
            Request request = new Request.Builder().url(videoUrl).build();
            try (Response response = SharedClientHolder.instance.getClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    DebugLog.error(TAG, "Video download failed " + response.code());
                    continue;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                banner.setVideoUrl(file.getAbsolutePath());
                bannerDao.updateJson(banner.getBannerId(), gson.toJson(banner));
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }
}
