/*
 * Subclass of the support FileProvider that adds no behavior of its own.
 */
package com.norrebex.util;

import android.support.v4.content.FileProvider;

public class FIRFileProvide extends FileProvider {
    public FIRFileProvide() {
    }
}
