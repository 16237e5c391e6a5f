/*
 * Shows a player's pictures in a slide show and lets the user save the picture on screen. onCreate
 * reads the "id" and "is_lib" extras and starts an AlbumLoadTask. On success the task stores the
 * list in albums, shows or hides the no-data view and posts message 1 through AlbumHandler. That
 * handler's handleMessage calls showAlbums, which gives the list to the slide show and enables the
 * download button. AlbumClickListener reads albums and the slide show's current index, so saving
 * does nothing until a non-empty list has arrived.
 */
package com.selvedor.kanqiula.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.AlbumResponse.Album;
import com.selvedor.kanqiula.response.AlbumResponse;
import com.selvedor.kanqiula.task.AlbumTask;
import com.selvedor.kanqiula.view.AlbumSlideShowView;
import com.selvedor.kanqiula.view.MyNoneDataView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PlayerAlbumActivity extends BaseActivity {
    private boolean isLib;
    View.OnClickListener clickListener = new AlbumClickListener(this);
    private View rootView;
    private LinearLayout titleLeftLayout;
    private LinearLayout titleRightLayout;
    private TextView titleContent;
    private TextView downloadButton;
    AlbumSlideShowView slideShowView;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and its
     * messages reach handleMessage there.
     */
    private final Handler handler = new AlbumHandler(this);
    MyNoneDataView noDataView;
    private String albumId;
    /**
     * Null until AlbumLoadTask succeeds; the click listener checks for null before reading it.
     */
    List<Album> albums;
    public boolean autoLoad = true;
    public static boolean debugMode = false;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Sent only by AlbumLoadTask.onSuccess, after albums has been set.
            case 1: {
                showAlbums();
                break;
            }
        }
    }

    protected void onActivityResult(int arg0, int arg1, Intent arg2) {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.initView());

        albumId = getIntent().getStringExtra("id");
        System.out.println("----------id---------" + albumId);
        this.isLib = getIntent().getBooleanExtra("is_lib", false);
        // Passes false as the task's show flag.
        loadAlbums(false, albumId);
    }

    public View initView() {
        this.rootView = LayoutInflater.from(this).inflate(R.layout.player_album, null, false);
        titleLeftLayout = ((LinearLayout) rootView.findViewById(R.id.title_left_layout));
        titleRightLayout = ((LinearLayout) rootView.findViewById(R.id.title_right_layout));
        titleContent = ((TextView) rootView.findViewById(R.id.title_content));
        downloadButton = ((TextView) rootView.findViewById(R.id.down_load));
        slideShowView = (AlbumSlideShowView) rootView.findViewById(R.id.show_view);
        noDataView = (MyNoneDataView) this.rootView.findViewById(R.id.none_view);
        noDataView.setImg(R.drawable.logo_black);
        noDataView.setBackGround(R.color.black);
        titleContent.setText("球员相册");
        titleLeftLayout.setOnClickListener(clickListener);
        titleRightLayout.setOnClickListener(clickListener);
        return this.rootView;
    }

    private void loadAlbums(boolean z, String id) {
        new AlbumLoadTask(this, this, z, id).execute(new Void[0]);
    }

    private void showAlbums() {
        // An empty list keeps the download button hidden and its title area disabled, so a tap
        // cannot reach save.
        if (albums.size() != 0) {
            slideShowView.setAlbums(albums);
            downloadButton.setVisibility(View.VISIBLE);
            titleRightLayout.setEnabled(true);
        } else {
            downloadButton.setVisibility(View.GONE);
            titleRightLayout.setEnabled(false);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /** Back, and the download of the picture shown into the app's picture folder. */
    static class AlbumClickListener implements View.OnClickListener {
        final PlayerAlbumActivity activity;

        AlbumClickListener(PlayerAlbumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_layout) {
                activity.finish();
            } else if (v.getId() == R.id.title_right_layout && activity.albums != null && activity.albums.size() != 0) {
                // The URL is read on the UI thread before the worker starts, so a later swipe does
                // not change which picture is saved.
                final String pic = activity.albums.get(activity.slideShowView.currentIndex).pic;
                // loadImageSync blocks, so loading and writing run on a new thread, and the toast
                // is posted back to the UI thread with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = save(pic);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, saved ? "图片已保存" : "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        }

        boolean save(String pic) {
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(pic);
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir can return null when shared storage is unavailable; that case
            // and a failed load both report the save as failed.
            if (bitmap == null || dir == null) {
                return false;
            }
            dir.mkdirs();
            try {
                // The name is the URL's hash code in hex, so saving the same URL again overwrites
                // one file; a hash of -1 gives "ffffffff.jpg".
                FileOutputStream out = new FileOutputStream(new File(dir, Integer.toHexString(pic.hashCode()) + ".jpg"));
                try {
                    // Writes JPEG at quality 90. The stream is closed in finally even when
                    // compress throws, and an IOException from opening or closing turns into
                    // false.
                    return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
    }

    /** Hands its messages to the screen's handleMessage. */
    static class AlbumHandler extends Handler {
        final PlayerAlbumActivity activity;

        AlbumHandler(PlayerAlbumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.handleMessage(msg);
        }
    }

    /** The player's pictures (player/album); message 1 shows them. */
    static class AlbumLoadTask extends AlbumTask {
        final PlayerAlbumActivity activity;

        AlbumLoadTask(PlayerAlbumActivity activity, Context context, boolean show, String id) {
            super(context, show, id);
            this.activity = activity;
        }

        @Override
        protected void onSuccess(AlbumResponse result) {
            activity.albums = result.data;
            // An empty list shows the no-data view, and message 1 is still sent, so showAlbums
            // hides the download button.
            activity.noDataView.setVisibility(activity.albums.size() == 0 ? View.VISIBLE : View.GONE);
            activity.handler.sendEmptyMessage(1);
        }

        @Override
        protected void onEmptyData() {
            activity.noDataView.setVisibility(View.VISIBLE);
        }
    }
}
