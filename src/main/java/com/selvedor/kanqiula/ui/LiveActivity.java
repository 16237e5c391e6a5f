/*
 * Shows a video screen: it parses a fixed address into a Uri, attaches a MediaController to the
 * layout's VideoView, sets the address as the video source and gives the view focus.
 */
package com.selvedor.kanqiula.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvedor.kanqiula.R;

public class LiveActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live);

        Uri uri = Uri.parse("http://pub.pptv.com/player/iframe/index.html#w=800&h=600&id=300612");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
    }
}
