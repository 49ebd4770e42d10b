package com.elrerel.cleaner.data.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

public final class VideoLargeFile extends BaseLargeFile {
  public VideoLargeFile() {
    setType(0);
  }
}
