/*
 * Watches a directory tree for file changes and reports them to one Listener. watchTree walks
 * directories depth-first from a root and creates a SubtreeWatcher for each directory down to five
 * levels below it. It starts the watchers only after the walk ends. Each SubtreeWatcher prefixes
 * its own directory to the relative path it receives and forwards the event to the outer onEvent.
 * onEvent then maps the raw FileObserver event to a listener callback.
 */
package com.elrerel.cleaner.data.largefile;

import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import com.elrerel.cleaner.StringDecryptor;

public final class LargeFileWatcher extends FileObserver {
  private static final String TAG = LargeFileWatcher.class.getSimpleName();

  /**
   * Grows with each watchTree call and is not cleared here. Calling watchTree twice on the same
   * root therefore adds, and starts, a second watcher for each directory.
   */
  private final List<SubtreeWatcher> subtreeWatchers = new ArrayList<>();
  /**
   * May be null. Each callback site reads the field and checks it before calling.
   */
  private Listener listener;

  /**
   * The caller supplies this observer's own path and mask. watchTree can be given a different
   * root.
   */
  public LargeFileWatcher(String path, int mask) {
    super(path, mask);
  }

  public final void setListener(Listener listener) {
    this.listener = listener;
  }

  public final void watchTree(String path) {
    try {
      // Locks on this object so that concurrent watchTree calls do not modify subtreeWatchers at
      // the same time.
      synchronized (this) {
        Stack<DirNode> pendingDirNodes = new Stack<>();
        pendingDirNodes.push(new DirNode(path, 0));

        while (!pendingDirNodes.isEmpty()) {
          DirNode dirNode = pendingDirNodes.pop();

          // The watcher is added before the depth check, so a directory at depth 5 is still
          // watched but its children are not. For example, root/a/b/c/d/e is watched and
          // root/a/b/c/d/e/f is not.
          subtreeWatchers.add(new SubtreeWatcher(dirNode.getPath(), FileObserver.ALL_EVENTS));


          // Subdirectories are only walked up to five levels below the root
          if (!(dirNode.getDepth() < 5)) {
            continue;
          }

          // listFiles returns null for an unreadable path or one that is not a directory. Such
          // nodes keep their watcher but add no children.
          File[] files = new File(dirNode.getPath()).listFiles();
          if (files == null) {
            continue;
          }

          for (File fi : files) {
            try {
              // Skips plain files and two directory names that StringDecryptor supplies.
              if (!fi.isDirectory() || fi.getName().equals(StringDecryptor.decrypt(""))
                  || fi.getName().equals(StringDecryptor.decrypt(""))) {
                continue;
              }

              String subdirPath = fi.getPath();

              pendingDirNodes.push(new DirNode(subdirPath, dirNode.getDepth() + 1));
            } catch (SecurityException e) {
              e.printStackTrace();
            }
          }
        }

        // All watchers are started only after the walk finishes. Any other exception raised during
        // the walk leaves the collected watchers unstarted.
        for (SubtreeWatcher watcher : subtreeWatchers) {
          watcher.startWatching();
        }
      }
    } catch (Exception e) {
      Log.e(TAG,e.getLocalizedMessage());
    }
  }

  @Override
  public void onEvent(int event, String path) {
    // Each case below reads the listener field again just before calling it.
    Listener listener;

    if (path == null) {
      return;
    }

    int modifiedEvent = event;
    File file = new File(path);
    // A DELETE for a path that still exists is reported as a create, for example a file that was
    // deleted and recreated before the event was handled.
    if (file.exists() && event == FileObserver.DELETE) {
      modifiedEvent = FileObserver.CREATE;
    }

    // Events are matched by equality, so an event value with any extra bit set matches no case and
    // is ignored.
    switch (modifiedEvent) {
      case MOVED_FROM:
        listener = this.listener;
        if (listener != null) {
          listener.onMovedFrom(path);
        }
        break;

      case MOVED_TO:
        listener = this.listener;
        if (listener != null) {
          listener.onMovedTo(path);
        }
        break;

      case CREATE:
        listener = this.listener;
        if (listener != null) {
          listener.onCreated(path);
        }
        break;

      case DELETE:
      case DELETE_SELF:
        listener = this.listener;
        if (listener != null) {
          listener.onDeleted(path);
        }
        break;

      // A watched directory that moves away is reported to the listener as a deletion.
      case MOVE_SELF:
        if (path.length() > 0) {
          listener = this.listener;
          if (listener != null) {
            listener.onDeleted(path);
          }
        }
        break;
      default:
        break;
    }
  }

  public interface Listener {
    void onMovedFrom(String path);

    void onDeleted(String path);

    void onCreated(String path);

    void onMovedTo(String path);
  }

  /**
   * Pairs a directory path with its depth below the walk's root, where the root is 0.
   */
  public final static class DirNode {
    private final String path;
    private final int depth;

    public DirNode(String path, int depth) {
      this.path = path;
      this.depth = depth;
    }

    public final int getDepth() {
      return depth;
    }

    public final String getPath() {
      return path;
    }
  }

  /**
   * An inner, non-static class, so it can forward each event to the enclosing watcher's onEvent.
   */
  public final class SubtreeWatcher extends FileObserver {
    private final String path;

    public SubtreeWatcher(String path, int mask) {
      super(path, mask);
      this.path = path;
    }

    @Override
    public void onEvent(int event, String path) {
      if (path == null) {
        return;
      }

      // Rebuilds a full path from the watched directory and the relative name. For example,
      // "/x/dir" and "a.mp4" give "/x/dir/a.mp4".
      LargeFileWatcher.this.onEvent(event, this.path + File.separator + path);
    }
  }
}
