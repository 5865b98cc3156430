/*
 * Runs one android.hardware.Camera behind a SurfaceView, with a mask view and two buttons stacked
 * on top, all built in code. Both onResume and surfaceCreated open the camera when none is held,
 * so either order works. Preview starts only once both the camera and the surface exist. onPause
 * and surfaceDestroyed both release it. A shutter tap takes a JPEG, decodes and reorients it,
 * hands it on and restarts preview. Open, preview and capture failures are reported to the error
 * listener rather than thrown.
 */
package cn.welviren.customer.widget.camera_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welviren.customer.util.CSSysUtil;
import cn.welviren.customer.widget.camera_view.listener.ErrorListener;
import cn.welviren.customer.widget.camera_view.listener.JCameraListener;

/**
 * Full-screen camera for taking a photo of the member's face: preview of the front camera (the
 * back one if there is none), a round mask over it, a shutter button and a back button. The photo
 * goes to the JCameraListener upright and, for the front camera, mirrored as in the preview.
 * Only taking photos is supported (the features value BUTTON_STATE_ONLY_CAPTURE).
 */
@SuppressWarnings("deprecation")
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Only ONLY_RECORDER changes behaviour here: it hides the shutter and makes takePicture
     * return. CAPTURE and BOTH both leave photo taking on.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final SurfaceView surfaceView;
    private final View mask;
    private final View btnCapture;
    private final TextView btnLeft;

    private Camera camera;
    /**
     * -1 until openCamera picks a camera; displayOrientation and the capture callback read the
     * sensor orientation of this id.
     */
    private int cameraId = -1;
    private boolean front;
    private boolean surfaceReady;
    /**
     * True from the shutter tap until the JPEG callback, a capture failure or a release, so
     * repeated taps during one capture are ignored.
     */
    private boolean taking;
    private int features = BUTTON_STATE_ONLY_CAPTURE;

    private ErrorListener errorListener;
    private JCameraListener jCameraListener;
    private OnClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Children are added back to front: surface, then mask, then buttons, so the buttons draw
        // and take touches above the mask.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mask = new View(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // The hole is rebuilt on every layout so it follows the view size; on a 1080×1920
                // view it is centred at (540, 768) with radius 432.
                Path hole = new Path();
                hole.addCircle(getWidth() / 2f, getHeight() * 0.4f, getWidth() * 0.4f, Path.Direction.CW);
                ((FaceViewfinderDrawable) getBackground()).setSrcPath(hole);
            }
        };
        mask.setBackground(new FaceViewfinderDrawable(new ColorDrawable(0x99000000)));
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = CSSysUtil.dp2px(context, 70f);
        btnCapture = new View(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.WHITE);
        round.setStroke(CSSysUtil.dp2px(context, 6f), Color.LTGRAY);
        btnCapture.setBackground(round);
        LayoutParams lpCapture = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lpCapture.bottomMargin = CSSysUtil.dp2px(context, 40f);
        addView(btnCapture, lpCapture);
        btnCapture.setOnClickListener(v -> takePicture());

        btnLeft = new TextView(context);
        btnLeft.setText("取消");
        btnLeft.setTextColor(Color.WHITE);
        btnLeft.setTextSize(16f);
        btnLeft.setGravity(Gravity.CENTER);
        LayoutParams lpLeft = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        // The cancel button shares the shutter's size and bottom margin, so both sit on the same
        // row.
        lpLeft.bottomMargin = lpCapture.bottomMargin;
        lpLeft.leftMargin = CSSysUtil.dp2px(context, 40f);
        addView(btnLeft, lpLeft);
        btnLeft.setOnClickListener(v -> {
            // The listener is read at click time, so setLeftClickListener may be called after
            // construction.
            if (leftClickListener != null) leftClickListener.onClick(v);
        });
    }

    /** BUTTON_STATE_ONLY_CAPTURE (257) and the other BUTTON_STATE_ values. */
    public void setFeatures(int state) {
        features = state;
        btnCapture.setVisibility(state == BUTTON_STATE_ONLY_RECORDER ? GONE : VISIBLE);
    }

    public void setNeedMask(boolean need) {
        mask.setVisibility(need ? VISIBLE : GONE);
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        jCameraListener = listener;
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftClickListener = listener;
    }

    /** Opens the camera; call from the host's onResume. */
    public void onResume() {
        // Opening here does not need the surface; when it is not ready yet, surfaceCreated starts
        // preview later.
        if (camera == null) openCamera();
        if (surfaceReady) startPreview();
    }

    /** Releases the camera; call from the host's onPause. */
    public void onPause() {
        releaseCamera();
    }

    private void openCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Reset so a reopen searches again instead of keeping an earlier id.
            cameraId = -1;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                // A front camera wins at once; otherwise the first camera seen stays as the
                // fallback. With back at 0 and front at 1 the id ends as 1; with only a back
                // camera it stays 0.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { cameraId = i; break; }
                if (cameraId < 0) cameraId = i;
            }
            // No cameras at all lands in the catch below, so the error listener hears about it.
            if (cameraId < 0) throw new IllegalStateException("no camera");
            // Read again because info holds the last camera the loop checked, which need not be
            // cameraId.
            Camera.getCameraInfo(cameraId, info);
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            camera = null;
            if (errorListener != null) errorListener.onError();
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so this gives 0, 90, 180 or 270.
        int degrees = rotation * 90;
        // The front camera's preview is mirrored, so its angle is negated. A back sensor at 90 on
        // an unrotated display gives 90. A front sensor at 270 gives (360 − 270) % 360 = 90.
        return front ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        if (camera == null) return;
        try {
            // Orientation and display are set before startPreview; without a created surface
            // setPreviewDisplay fails and the error listener is called.
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The null check makes release safe to run twice, as onPause and surfaceDestroyed both
            // call it.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared even without a camera so a capture cut short by release does not lock the
        // shutter.
        taking = false;
    }

    private void takePicture() {
        if (camera == null || taking || features == BUTTON_STATE_ONLY_RECORDER) return;
        taking = true;
        try {
            // Only the JPEG callback (third argument) is given; no shutter sound callback or raw
            // data is asked for.
            camera.takePicture(null, null, (data, cam) -> {
                taking = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);
                    Matrix m = new Matrix();
                    // The sensor orientation is applied, not the display rotation. A front sensor
                    // at 270 turns the image 270° and is then flipped left to right.
                    m.postRotate(info.orientation);
                    // The flip comes after the rotation, so it mirrors the upright image about its
                    // vertical axis.
                    if (front) m.postScale(-1f, 1f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
                // If decoding failed the listener receives null.
                if (jCameraListener != null) jCameraListener.captureSuccess(bitmap);
                // Android's camera stops preview after a picture, so it is restarted here for the
                // next shot.
                startPreview();
            });
        } catch (Exception e) {
            taking = false;
            if (errorListener != null) errorListener.onError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers a surface that appears after onResume, or a camera whose open failed there.
        if (camera == null) openCamera();
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }
}
