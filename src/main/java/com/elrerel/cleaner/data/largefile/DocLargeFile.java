/*
 * Large-file entry whose constructor sets its type code to 3.
 */
package com.elrerel.cleaner.data.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

public final class DocLargeFile extends BaseLargeFile {
  public DocLargeFile() {
    setType(3);
  }
}
