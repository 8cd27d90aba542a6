/*
 * A FileProvider subclass that adds nothing; it serves files as content URIs.
 */
package com.zenmenix.ol;

import android.support.v4.content.FileProvider;

public class MyFileProvide extends FileProvider {

}
