package com.elrerel.cleaner.data.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

public final class OtherLargeFile extends BaseLargeFile {
  public OtherLargeFile() {
    setType(4);
  }
}
