/*
 * Shows a banner's video, image or GIF in a draggable system overlay window during call states and
 * records the user's actions on it as analytics events. Callers take the shared object from
 * getInstance and pass a context, banner, click listener and call state to show. show builds the
 * window parameters from a saved position, inflates and wires the layout, then adds the view; hide
 * stops any video, saves the window position and removes the view. The touch handler, click
 * handler and nested media listeners all share the window parameters, root view, video view and
 * the static content, call state and visibility fields. Each analytics event is built and logged
 * on a new thread.
 */
package com.dordatix.connect.call;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import app.connect.util.ConnectToggle;
import app.connect.util.PrefsManager;
import app.connect.model.Banner;
import app.connect.model.BannerHelper;
import app.connect.model.StatusResponse;
import app.image.DebugLog;
import app.image.ImageLoader;
import app.image.ImageSizes;
import app.image.TrackingEvent;
import app.connect.feature.LayoutRes;
import app.connect.feature.ResourceIds;
import app.connect.feature.ViewIds;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Displays the dialor widget as an overlay window when call states are received.
 */
public class DialorWidget extends Activity implements View.OnTouchListener, View.OnClickListener {

    // Handle widget view
    private Context context;
    /**
     * Inflated overlay layout; it is replaced on each show and is the view that hide removes from
     * the window manager.
     */
    private View rootView;
    /* package private */ boolean muted = false;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * rawX/rawY hold the last pointer position seen by onTouch, and downRawX/downRawY hold where
     * the press began; both are in screen pixels.
     */
    private int rawY, rawX, downRawX, downRawY;
    /**
     * Set once a drag has actually shifted the window; hide then logs a position-change event.
     */
    private boolean moved = false;
    private PrefsManager prefs;
    private static Banner currentContent;
    private String contentType;
    private static DialorWidget instance;
    /**
     * Static, so every DialorWidget reads the same flag; show sets it only after addView succeeds,
     * and hide returns early while it is false.
     */
    private static boolean visible;
    /**
     * Kept so later handlers can tag analytics with a widget type through getWidgetType.
     */
    private static CallDetectionReceiver.CallState callState;
    // Video player
    private VideoView videoView;

    /**
     * Receives taps on the content; exactly one method fires, matching the media type that show
     * chose.
     */
    public interface WidgetActionListener {
        void onVideoClicked();

        void onImageClicked();

        void onGifClicked();
    }

    // Create single instance for dialorwidget
    public static DialorWidget getInstance() {
        // Double-checked lazy creation: the outer check avoids locking once the instance exists,
        // and the inner check stops two threads racing past the first check from both creating
        // one.
        if (instance == null) {
            synchronized (DialorWidget.class) {
                if (instance == null) {
                    instance = new DialorWidget();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the widget; a widget that is already visible is hidden first.
     */
    public void show(Context context, final Banner content, final WidgetActionListener listener, CallDetectionReceiver.CallState callState) {
        this.context = context;
        DialorWidget.currentContent = content;
        DialorWidget.callState = callState;
        prefs = PrefsManager.getInstance(this.context);
        // An older overlay must be removed before rootView is replaced, or the old view would stay
        // on screen with no reference left to remove it.
        if (visible) {
            hide();
            visible = false;
        }
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Set the layout parameters of the window
        int type;
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Make the widget background transparent
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSPARENT);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The widget spans the full display width, so dragging changes its position mainly along
        // y.
        layoutParams.width = getScreenWidth(this.context);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The position is stored by hide as "x,y"; for example "120,340" gives x=120 and y=340.
        String widgetCords = prefs.getWidgetPosition();
        if (widgetCords == null) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            try {
                String[] widgetCordsArray = widgetCords.split(",");
                layoutParams.x = Integer.valueOf(widgetCordsArray[0]);
                layoutParams.y = Integer.valueOf(widgetCordsArray[1]);
            } catch (Exception e) {
                // A malformed value such as "abc" or a single number throws while parsing or
                // indexing, and the widget falls back to the centre.
                layoutParams.gravity = Gravity.CENTER;
            }
        }
        // init layout.
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(LayoutRes.new_dailor_widget_layout, null);
        Log.d("inflatedView", "inflatedView");
        RelativeLayout transparentFrame = rootView.findViewById(ViewIds.transparent_layout);
        ImageView cancelButton = rootView.findViewById(ViewIds.cancel_button);
        ImageView cancelButtonImg = rootView.findViewById(ViewIds.cancel_button_imageview);
        ImageView imageView = rootView.findViewById(ViewIds.image_view);
        RelativeLayout videoLayout = rootView.findViewById(ViewIds.video_layout);
        // For dragging
        rootView.setOnTouchListener(this);
        // Cancel hide
        transparentFrame.setOnClickListener(this);
        // Cancel
        if (cancelButton != null) cancelButton.setOnClickListener(this);
        if (cancelButtonImg != null) cancelButtonImg.setOnClickListener(this);
        // Video wins over image, and image over GIF. If the banner has none of them, no content is
        // wired and contentType keeps whatever an earlier call set.
        if (content != null) {
            if (content.getVideoUrl() != null) {
                imageView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                contentType = TrackingEvent.VIDEO.value();
                videoView = rootView.findViewById(ViewIds.video_view);
                ImageView playPauseButton = rootView.findViewById(ViewIds.play_pause_btn);
                ImageView muteButton = rootView.findViewById(ViewIds.sound_btn);
                String videoPath = content.getVideoUrl();
                DebugLog.print("DialorWidget", "path of Video URI = " + videoPath);
                // Set video URL
                videoView.setVideoURI(Uri.parse(videoPath));
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVideoClicked();
                    }
                });
                // Playback does not start here; the prepared listener mutes the player and starts
                // the video once the media is ready.
                videoView.setOnPreparedListener(new DialorWidget.PreparedPlayerListener(muteButton, content));
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        DebugLog.print("DialorWidget", "MediaPlayer Error = " + what);
                        // Returning false lets VideoView run its default error handling after the
                        // log line.
                        return false;
                    }
                });
            } else if (content.getImageUrl() != null) {
                contentType = TrackingEvent.IMAGE.value();
                videoLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClicked();
                    }
                });
                ImageLoader.load(imageView,
                        content.getImageUrl() + "",
                        android.R.drawable.screen_background_dark_transparent,
                        ResourceIds.ic_overlay_permission_bg,
                        ImageSizes.smallSize,
                        true);
            } else if (content.getGifUrl() != null) {
                videoLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                contentType = TrackingEvent.GIF.value();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGifClicked();
                    }
                });
                // Glide is used here rather than ImageLoader, so the GIF is loaded by Glide's own
                // decoder.
                Glide.with(this.context).load(content.getGifUrl()).into(imageView);
            }
        }
        Log.d("mWindowManager", "mWindowManager");
        windowManager.addView(rootView, layoutParams);
        // Set only once the window is added, so a refused window is never removed by hide().
        visible = true;
    }

    /**
     * Stops any video, persists the current window position and removes the overlay. Removal and
     * the state reset sit in finally, so they still run if a step before them throws.
     */
    public void hide() {
        if (!visible) {
            return;
        }
        try {
            if (videoView != null) {
                videoView.pause();
                videoView.stopPlayback();
            }
            // Puts the play/pause button back to its play icon. If the button is absent, the
            // resulting exception is caught and the view is still removed.
            ImageView playPauseButton = rootView.findViewById(ViewIds.play_pause_btn);
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            // This is the same "x,y" format that show parses on the next display.
            String position = layoutParams.x + "," + layoutParams.y;
            PrefsManager.getInstance(context).setWidgetPosition(position);
            if (moved)
                sendAnalytics(23, DialorWidget.currentContent, contentType, getWidgetType(DialorWidget.callState), TrackingEvent.SHIFTED_WIDGET_POSITION.value());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            windowManager.removeViewImmediate(rootView);
            videoView = null;
            visible = false;
            muted = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button stops the hide timer in CallDetectionReceiver before hiding. Logging
        // runs after hide and still works, because hide leaves currentContent, contentType and
        // callState set.
        if (id == ViewIds.cancel_button_imageview || id == ViewIds.cancel_button) {
            CallDetectionReceiver.cancelHideTimer();
            hide();
            sendAnalytics(23, currentContent, contentType, getWidgetType(callState), TrackingEvent.CLOSED.value());
        } else if (id == ViewIds.transparent_layout) {
            // A tap on the transparent frame hides the widget without cancelling the timer and
            // without logging an event.
            hide();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The distance from the press point is taken from the position stored before this event,
        // so the 5-pixel threshold below lags one move event behind.
        int distanceX = rawX - downRawX;
        int distanceY = rawY - downRawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                downRawX = rawX;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // get the difference between the last know position and the current position
                int diffX = (int) event.getRawX() - rawX;
                int diffY = (int) event.getRawY() - rawY;
                // set the new last known position
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // Small jitter is ignored. For a press at (100,200), a move to (103,202) gives
                // distances 3 and 2, so nothing moves. Once the pointer reaches (110,200), the
                // window shifts by each later per-event delta. Multi-pointer moves never drag the
                // window.
                if (Math.abs(distanceX) < 5 && Math.abs(distanceY) < 5) {
                } else if (event.getPointerCount() == 1) {
                    layoutParams.x += diffX;
                    layoutParams.y += diffY;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    moved = true;
                }
                break;
        }
        // The event is never consumed, so the view's own touch handling still runs after this
        // listener.
        return false;
    }

    /**
     * Returns the default display's width in pixels, as reported by Display.getSize.
     */
    public static int getScreenWidth(Context c) {
        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * The subscription JSON is read and parsed on the caller's thread, while the property map is
     * built and logged on a new thread. A null content, contentType or source drops the event, so
     * call states that getWidgetType maps to null are never logged.
     */
    private void sendAnalytics(final int eventName, final Banner content, final String contentType, final String source, final String userAction) {
        String statusJson = prefs.getString("user_subscription_dto", null);
        final StatusResponse statusResponse = new Gson().fromJson(statusJson, StatusResponse.class);
        if (content == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (content == null || contentType == null || source == null) {
                    return;
                }
                HashMap<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("Notification_type", TrackingEvent.CONNECT.value());
                eventProperties.put("Notification_content_type", content.getType() + " " + contentType);
                eventProperties.put("Content_id", content.getId());
                eventProperties.put("source", source);
                eventProperties.put("Content_name", content.getName());
                eventProperties.put("action_type", userAction);
                // Tags the user as existing or new according to BannerHelper.isActive on the
                // stored subscription status.
                eventProperties.put("user_type", BannerHelper.isActive(statusResponse) ? TrackingEvent.EXISTING.value() : TrackingEvent.NEW.value());
                ConnectToggle.logEvent(context, eventName, eventProperties);
            }
        }).start();
    }

    /**
     * Runs once the video is ready: it mutes the player, wires the mute toggle and the completion
     * handler, then starts playback.
     */
    private final class PreparedPlayerListener implements MediaPlayer.OnPreparedListener {
        private final ImageView muteButton;
        private final Banner content;

        private PreparedPlayerListener(ImageView muteButton, Banner content) {
            this.muteButton = muteButton;
            this.content = content;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // we are muting the video and will provide user an option to enable the sound
            DebugLog.print("DialorWidget", "MediaPlayer onPrepared ");
            muted = true;
            mediaPlayer.setVolume(0f, 0f);
            muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode);
            // The toggle keeps the MediaPlayer that was passed in here, since volume is set on the
            // player rather than on VideoView.
            muteButton.setOnClickListener(new MuteToggleListener(mediaPlayer));
            videoView.setOnCompletionListener(new PlaybackCompletionListener());
            // starting the video
            videoView.start();
        }

        private final class MuteToggleListener implements View.OnClickListener {
            private final MediaPlayer player;


            private MuteToggleListener(MediaPlayer player) {
                this.player = player;
            }

            @Override
            public void onClick(View view) {
                // Flips between full volume (1f, 1f) and silence (0f, 0f), swaps the icon to
                // match, and logs UN_MUTE or MUTE.
                if (muted) {
                    muted = false;
                    // sound up
                    player.setVolume(1f, 1f);
                    muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
                    sendAnalytics(23, content, contentType, getWidgetType(callState), TrackingEvent.UN_MUTE.value());
                } else {
                    muted = true;
                    // sound down
                    player.setVolume(0f, 0f);
                    muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode);
                    sendAnalytics(23, content, contentType, getWidgetType(callState), TrackingEvent.MUTE.value());
                }
            }
        }

        private final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the video is paused and a replay button is shown, instead of
                // closing the widget.
                videoView.pause();
                // Show replay button.
                final ImageView replayBtn = rootView.findViewById(ViewIds.replay_button);
                replayBtn.setVisibility(View.VISIBLE);
                replayBtn.setOnClickListener(new ReplayClickListener(replayBtn));
            }

            private final class ReplayClickListener implements View.OnClickListener {
                private final ImageView replayBtn;

                private ReplayClickListener(ImageView replayBtn) {
                    this.replayBtn = replayBtn;
                }

                @Override
                public void onClick(View view) {
                    // hide sets videoView to null, so a replay tap that arrives after the overlay
                    // has gone does nothing.
                    if (videoView != null) {
                        // Start the video for playback.
                        videoView.start();
                        // Hide the replay button.
                        replayBtn.setVisibility(View.INVISIBLE);
                        sendAnalytics(23, content, contentType, getWidgetType(callState), TrackingEvent.REPLAY.value());
                    }
                }
            }
        }
    }

    /**
     * Maps OUTGOING to the outgoing-call widget tag and END_OF_OUTGOING to the end-of-call tag.
     * Any other state, or null, yields null, which makes sendAnalytics skip the event.
     */
    private String getWidgetType(CallDetectionReceiver.CallState state) {
        if (state == null) {
            return null;
        }
        if (state == CallDetectionReceiver.CallState.OUTGOING) {
            return TrackingEvent.OUTGOING_CALL_WIDGET.value();
        } else if (state == CallDetectionReceiver.CallState.END_OF_OUTGOING) {
            return TrackingEvent.END_OF_CALL_NOTIFICATION.value();
        }
        return null;
    }

}
