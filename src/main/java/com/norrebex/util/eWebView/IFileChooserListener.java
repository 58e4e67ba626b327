/*
 * Callbacks for an EWebView file chooser: start yields a request code, while finish and
 * activity-result return booleans.
 */
package com.norrebex.util.eWebView;

import android.content.Intent;

import com.norrebex.util.EWebView;

public interface IFileChooserListener {
    int onStartChooseFile(EWebView view);
    boolean onFinishChooseFile(int requestCode, EWebView view);
    boolean onFileChooseActivityResult(int requestCode,int resultCode, Intent data);
}
