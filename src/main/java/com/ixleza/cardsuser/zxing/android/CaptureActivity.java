/*
 * Scans a QR code from the camera preview and returns its text as the activity result. The camera
 * is opened in onResume and released in onPause, while the SurfaceHolder callbacks record whether
 * the preview surface exists. The preview starts from whichever of onResume or surfaceCreated
 * comes second, because it needs both mCamera and mHolder. Each preview frame goes to
 * onPreviewFrame, which tries a QRCodeReader on it; the first success unhooks the callback, shows
 * the text, puts it into the result intent and finishes.
 */
package com.ixleza.cardsuser.zxing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.common.BaseActivity;
import com.ixleza.cardsuser.widget.MyToast;

import java.io.IOException;

/**
 * 扫描二维码：相机预览，每一帧用zxing解码，扫到后把内容作为结果返回并关闭
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    //扫描结果的key
    public static final String DECODED_CONTENT_KEY = "codedContent";
    private SurfaceView mSvPreview;
    private TextView mTvResult;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * One reader serves every frame. It is reset in the finally block after each attempt, so
     * nothing left from one frame carries into the next.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView() {
        mSvPreview = (SurfaceView) findViewById(R.id.sv_preview);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mSvPreview.getHolder().addCallback(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() takes the first back-facing camera, which is held from here until onPause
        // releases it.
        mCamera = Camera.open();
        // Rotates only the on-screen preview by 90 degrees; the frame bytes given to
        // onPreviewFrame keep the sensor's orientation.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        // When coming back from a pause the surface may already exist, so the preview starts here;
        // otherwise surfaceCreated starts it.
        if (mHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before stopping and releasing, so no frame arrives for a
        // released camera. Nulling mCamera stops surfaceCreated from starting a preview before the
        // next onResume.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            // String.valueOf turns a null message into the text "null" before it is logged; the
            // preview then stays off.
            Log.i(TAG, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With mHolder cleared, the next onResume waits for surfaceCreated instead of starting the
        // preview.
        mHolder = null;
    }

    /**
     * 预览的每一帧(YUV)交给zxing解码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for every frame so the width and height always match the data.
        // The source takes the luminance plane at the start of the buffer: offset 0,0, the full
        // frame, no horizontal flip.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException when the frame holds no readable code, so only a
            // successful decode reaches the lines below.
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Unhooking first means later frames are not decoded again, which would set a second
            // result and call finish a second time.
            camera.setPreviewCallback(null);
            mTvResult.setText(text);
            MyToast.makeText(this, text, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra(DECODED_CONTENT_KEY, text);
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            //这一帧没有二维码，等下一帧
        } finally {
            mReader.reset();
        }
    }
}
