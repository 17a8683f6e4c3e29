/*
 * Subclasses FileProvider without changes, giving Bugly its own provider class.
 */
package com.allavan.tv.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
