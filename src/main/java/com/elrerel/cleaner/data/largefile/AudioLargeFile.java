/*
 * Large-file entry whose constructor sets its type code to 2.
 */
package com.elrerel.cleaner.data.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

public final class AudioLargeFile extends BaseLargeFile {
  public AudioLargeFile() {
    setType(2);
  }
}
