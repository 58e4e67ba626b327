/*
 * Subclasses the support-library FileProvider without adding behavior, so the provider has a
 * distinct class.
 */
package com.norrebex.util;

import android.support.v4.content.FileProvider;

public class PGYFileProvide extends FileProvider {
    public PGYFileProvide() {
    }
}
