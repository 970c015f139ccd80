/*
 * Base screen that scans QR codes from the rear camera: onResume opens the camera and onPause
 * releases it. Preview starts once both the camera and the SurfaceView's surface exist, from
 * whichever of onResume and surfaceCreated comes second. Each frame is decoded with one shared
 * QRCodeReader; a hit calls handleDecode, which unhooks the frame callback and schedules rescan to
 * hook it back after 3.5 seconds. onResume opens nothing until camera permission is granted.
 */
package com.gardevo.lngshop.library.zxingclient;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.gardevo.lngshop.R;

import java.io.IOException;

/**
 * 扫描二维码：后置摄像头的预览显示在布局的 preview_view 中，逐帧解码，解出后在主线程调用一次
 * handleDecode。子类提供布局，必要时提供屏幕方向。
 */
public abstract class CaptureActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * A decode pauses scanning; if the screen is still shown after this delay, scanning resumes.
     */
    private static final long RESCAN_DELAY_MS = 3500L;

    /**
     * One reader serves every frame, which is why each decode attempt ends with reset().
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Runnable rescan = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.setPreviewCallback(CaptureActivity.this);
            }
        }
    };

    private Camera camera;
    private SurfaceView previewView;
    /**
     * Lets onResume start preview at once when the surface already exists, or leave it to
     * surfaceCreated.
     */
    private boolean hasSurface = false;

    /**
     * The layout; it must hold a SurfaceView with the id preview_view.
     */
    protected abstract int getContentViewResourceId();

    /**
     * The orientation the screen is locked to, an ActivityInfo.SCREEN_ORIENTATION_* value. By
     * default the orientation the display has now.
     */
    protected int getCurrentOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // A sideways display (90 or 270) locks to landscape. 0 and 180 both give plain portrait,
        // so an upside-down device is locked upright.
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getCurrentOrientation());
        setContentView(getContentViewResourceId());
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
        if (!hasCameraPermission()) {
            // 授权后回到 onResume 时打开相机
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.CAMERA
            }, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasCameraPermission()) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and returns null on a device
            // without one.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // 相机被其他应用占用
            Log.w(TAG, e);
        }
        if (camera == null) {
            Toast.makeText(this, R.string.capture_camera_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // A pending rescan is dropped so it cannot rehook a camera that is about to be released.
        previewView.removeCallbacks(rescan);
        if (camera != null) {
            // Clearing the callback and stopping preview before release keeps frames from reaching
            // a released camera. Nulling it makes rescan and handleDecode skip it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private boolean hasCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(previewView.getHolder());
        } catch (IOException e) {
            Log.w(TAG, e);
            return;
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open until onPause; a new surface restarts preview through
        // surfaceCreated.
        hasSurface = false;
    }

    /**
     * Frames arrive in NV21 on the main thread; its first width*height bytes are the luminance.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop spans the whole frame from (0, 0), and false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
                size.height, 0, 0, size.width, size.height, false);
        Result rawResult;
        try {
            rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 此帧中没有可识别的二维码
            return;
        } finally {
            // Runs after both a hit and a miss, before the next frame reuses the reader.
            reader.reset();
        }
        // The thumbnail is half size, so a 640x480 frame gives a 320x240 bitmap and a scaleFactor
        // of 320/640 = 0.5.
        Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        handleDecode(rawResult, barcode, (float) source.getThumbnailWidth() / source.getWidth());
    }

    /**
     * Called once per decode, on the main thread. barcode is a thumbnail of the frame;
     * scaleFactor is its size relative to the frame. Frames are not decoded for a while after.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // A subclass overriding this without calling super keeps decoding every frame and never
        // schedules rescan.
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
        previewView.postDelayed(rescan, RESCAN_DELAY_MS);
    }
}
