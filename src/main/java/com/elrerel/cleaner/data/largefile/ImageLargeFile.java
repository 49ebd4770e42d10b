/*
 * Large-file entry whose constructor sets its type code to 1.
 */
package com.elrerel.cleaner.data.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

public final class ImageLargeFile extends BaseLargeFile {
  public ImageLargeFile() {
    setType(1);
  }
}
