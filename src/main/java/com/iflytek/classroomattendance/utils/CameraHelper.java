/*
 * Supplies camera setup values and turns a taken JPEG into a small upright image. getPreviewDegree
 * gives the preview rotation and getCameraParam a parameter set sized near 640 wide. After a
 * picture is taken, setCacheData, or setRegsterCacheData which also saves a file, decodes, scales,
 * rotates and recompresses it and keeps the result for getImageData and getImageBitmap. Each call
 * replaces the image cached before.
 */
package com.iflytek.classroomattendance.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 摄像头辅助类: preview angle, camera parameters, and the taken photo turned upright and cached as
 * a small JPEG for face verification.
 */
public class CameraHelper {

    private static final int MAX_SIDE = 640;

    /**
     * Last processed image; both fields become null when BitmapFactory cannot decode the data.
     */
    private Bitmap mImageBitmap;
    private byte[] mImageData;

    public static CameraHelper createHelper(Activity activity) {
        return new CameraHelper();
    }

    private static int getDisplayDegree(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 预览角度
     */
    public static int getPreviewDegree(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degree = getDisplayDegree(activity);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front camera with orientation 270 on an unrotated display gives (360 -
            // 270) % 360 = 90; the front preview is mirrored, so its angle is counted the other
            // way.
            return (360 - (info.orientation + degree) % 360) % 360;
        }
        // Example: a back camera with orientation 90 and the display at ROTATION_90 gives (90 - 90
        // + 360) % 360 = 0.
        return (info.orientation - degree + 360) % 360;
    }

    /**
     * JPEG pictures, the preview and picture sizes nearest 640 wide, continuous focus when offered.
     */
    public Camera.Parameters getCameraParam(Activity activity, Camera camera, int cameraId) {
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat(android.graphics.ImageFormat.JPEG);
        Camera.Size preview = nearest(params.getSupportedPreviewSizes());
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = nearest(params.getSupportedPictureSizes());
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
        if (params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The changes take effect only once the caller passes these parameters to
        // Camera.setParameters.
        return params;
    }

    private static Camera.Size nearest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Height is ignored, and strict < keeps the first of equally close sizes: widths
                // 600 and 680 are both 40 away, so 600 wins when listed first.
                if (best == null || Math.abs(s.width - MAX_SIDE) < Math.abs(best.width - MAX_SIDE)) {
                    best = s;
                }
            }
        }
        return best;
    }

    /**
     * Turns the photo upright (a front camera photo is also mirrored back), scales it down and
     * keeps it as bitmap and JPEG bytes.
     */
    public void setCacheData(byte[] data, int cameraId, Activity activity) {
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (src == null) {
            mImageBitmap = null;
            mImageData = null;
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degree = getDisplayDegree(activity);
        Matrix matrix = new Matrix();
        // Only shrinks: a 1280x960 photo gets 0.5 and becomes 640x480, while a 480x360 photo keeps
        // scale 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(src.getWidth(), src.getHeight()));
        matrix.postScale(scale, scale);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postRotate((info.orientation + degree) % 360);
            // Mirroring after the rotation flips the upright image left to right, undoing the
            // front camera's mirror image.
            matrix.postScale(-1, 1);
        } else {
            matrix.postRotate((info.orientation - degree + 360) % 360);
        }
        // createBitmap sizes the new bitmap to the transformed bounds, so the negative coordinates
        // from rotating and mirroring need no extra translate.
        mImageBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // createBitmap can return src itself when the matrix changes nothing; recycling it then
        // would destroy the cached bitmap.
        if (mImageBitmap != src) {
            src.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        mImageData = out.toByteArray();
    }

    /**
     * As setCacheData, and also writes the image to savePath.
     */
    public byte[] setRegsterCacheData(byte[] data, int cameraId, Activity activity, String savePath) {
        setCacheData(data, cameraId, activity);
        if (mImageData != null) {
            File file = new File(savePath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mImageData);
            } catch (IOException e) {
                // A write failure is only printed; the processed bytes are still returned.
                e.printStackTrace();
            }
        }
        // Null when the photo could not be decoded, in which case no file is written.
        return mImageData;
    }

    public byte[] getImageData() {
        return mImageData;
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
