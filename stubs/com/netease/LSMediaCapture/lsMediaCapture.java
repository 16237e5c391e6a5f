// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture, not served by any Maven
// repository): camera capture and live streaming. There is no camera, encoder or streaming server
// here: nothing is captured or sent, but the capture answers as the SDK does, on the main thread:
// a started preview sends notice 24 (preview finished), a stream with a push URL starts and sends
// notice 25 (live streaming started).
package com.netease.LSMediaCapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.netease.livestreamingFilter.view.CameraSurfaceView;

public class lsMediaCapture {

	private final lsMessageHandler handler;
	private boolean ready;

	public lsMediaCapture(lsMessageHandler handler, Context context, int videoPreviewWidth,
			int videoPreviewHeight) {
		this.handler = handler;
	}

	private void notice(final int msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.handleMessage(msg, null);
			}
		});
	}

	public void setTraceLevel(int level, String path) {
	}

	public void startVideoPreview(SurfaceView view, int cameraPosition) {
		notice(24);
	}

	public void startVideoPreviewOpenGL(CameraSurfaceView view, int cameraPosition) {
		notice(24);
	}

	public boolean initLiveStream(String url, LSLiveStreamingParaCtx paraCtx) {
		ready = url != null && url.length() > 0;
		return ready;
	}

	public void startLiveStreaming() {
		if (ready) {
			notice(25);
		}
	}

	public void setFilterType(int filter) {
	}

	public void stopLiveStreaming() {
	}

	public void stopVideoPreview() {
	}

	public void destroyVideoPreview() {
	}

	public void resumeVideoPreview() {
	}

	public void resumeVideoEncode() {
	}

	public void stopVideoEncode() {
	}

	public void resumeAudioEncode() {
	}

	public void startVideoLiveStream() {
	}

	public void startAudioLiveStream() {
	}

	public void switchCamera() {
	}

	public void setCameraZoomPara(boolean zoomIn) {
	}

	public void setWaterMarkPara(boolean enabled, String path, int x, int y) {
	}

	public class Statistics {
		public int videoSendFrameRate;
		public int videoSendBitRate;
		public int audioSendBitRate;
		public int totalRealSendBitRate;
	}

	public class LSLiveStreamingParaCtx {
		public HardWareEncEnable eHaraWareEncType;
		public OutputFormatType eOutFormatType;
		public OutputStreamType eOutStreamType;
		public LSAudioParaCtx sLSAudioParaCtx;
		public LSVideoParaCtx sLSVideoParaCtx;

		public class HardWareEncEnable {
			public boolean hardWareEncEnable;
		}

		public class OutputFormatType {
			public int outputFormatType;
		}

		public class OutputStreamType {
			public int outputStreamType;
		}

		public class LSAudioParaCtx {
			public int samplerate;
			public int bitrate;
			public int frameSize;
			public int audioEncoding;
			public int channelConfig;
			public LSAudioCodecType codec;

			public class LSAudioCodecType {
				public int audioCODECType;
			}
		}

		public class LSVideoParaCtx {
			public int fps;
			public int bitrate;
			public int width;
			public int height;
			public LSVideoCodecType codec;
			public CameraPosition cameraPosition;
			public CameraOrientation interfaceOrientation;

			public class LSVideoCodecType {
				public int videoCODECType;
			}

			public class CameraPosition {
				public int cameraPosition;
			}

			public class CameraOrientation {
				public int interfaceOrientation;
			}
		}
	}
}
