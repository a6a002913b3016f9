/*
 * Subclasses FileProvider with no added behaviour, so all file-sharing logic is inherited
 * unchanged.
 */
package com.obdevo.yueshu.db;

import android.support.v4.content.FileProvider;

public class ZyrfProvider extends FileProvider {
}
