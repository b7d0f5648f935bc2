// Stand-in for TakePhoto (org.devio.takephoto.app.TakePhoto): takes a photo or picks some from the gallery and hands the files back.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

/**
 * Declares only part of the library's calls. The library also has plain gallery and document
 * picks, cropping on its own, and saving instance state.
 */
public interface TakePhoto {

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    void onCreate(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onPickMultiple(int limit);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);
}
