/*
 * A replacement for TakePhoto: the album pick that the app calls, done with the system's image
 * picker, and the listener that gets the picked images.
 */
package com.jph.takephoto.app;

import android.content.Intent;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /**
     * Opens the system's image picker for up to limit images; the answer has to be handed to
     * onActivityResult.
     */
    void onPickMultiple(int limit);

    /**
     * Takes the picker's answer (other requests are left alone): the picked images are copied
     * to files and given to takeSuccess; a cancel goes to takeCancel, a failed copy to takeFail.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
