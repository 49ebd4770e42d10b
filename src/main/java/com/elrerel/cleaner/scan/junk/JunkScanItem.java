/*
 * Describes one group of junk paths and resolves it into concrete files. pathSpec is either a path
 * relative to external storage or a spec holding a marker. A spec with a marker is split into a
 * parent folder, a regex for entry names and an optional suffix. getPaths resolves the spec into
 * resolvedPaths, and both getSize and delete work from that list.
 */
package com.elrerel.cleaner.scan.junk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.cache.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JunkScanItem extends ScanItem {
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * JunkScanTask compares these entries against installed package names.
     */
    public List<String> fileList;
    /**
     * Cache for getPaths, filled by the first resolution that finds paths.
     */
    public List<String> resolvedPaths = new ArrayList<>();
    public String name;
    public String pathSpec;

    public JunkScanItem(Context context, List<String> fileList, String name, String pathSpec) {
        ScanType type = ScanType.TEMP_FILES;
        this.context = context;
        this.fileList = fileList;
        this.name = name;
        this.pathSpec = pathSpec;

        this.setChecked(this.isCheckable());
    }

    // Lists entries of parent whose names match filePattern, with postFix appended when given.
    private List<String> listMatchingFiles(String parent, String postFix, String filePattern) {
        // The parent is joined to the external root without a separator, so a relative parent must
        // start with one.
        if (!parent.contains(externalDir)) {
            parent = externalDir + parent;
        }
        File dir = new File(parent);
        if (!dir.isDirectory()) {
            // Returns null rather than an empty list when there is nothing to list; getPaths
            // treats both as no paths.
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        List<String> fileList = new ArrayList<>();
        for (File f : files) {
            String name = f.getName();
            // String.matches needs the whole name to match the regex, not just part of it.
            if (!name.matches(filePattern)) {
                continue;
            }

            String path = parent + File.separator + name;
            if (postFix != null) {
                // The suffix is appended as it is: for parent P, entry N and suffix S the
                // candidate is P + separator + N + S, and it is kept only if it exists.
                path += postFix;
            }
            File target = new File(path);
            if (!target.exists()) {
                continue;
            }
            fileList.add(path);
        }
        return fileList;
    }

    private List<String> parsePathSpec(String pathSpec) {
        if (TextUtils.isEmpty(pathSpec) || !pathSpec.contains(StringDecryptor.decrypt(""))) {
            return null;
        }
        try {
            // split takes a regex, so the marker is treated as a pattern. paths[0] is the parent
            // and paths[1] is the name pattern plus an optional suffix.
            String[] paths = pathSpec.split(StringDecryptor.decrypt(""));
            int postFixPos = paths[1].indexOf(StringDecryptor.decrypt(""));
            String paramPart;
            String postFix;
            if (postFixPos == -1) {
                postFix = null;
                paramPart = paths[1];
            } else {
                // The suffix keeps the second marker at its start, because substring starts at the
                // marker's index.
                postFix = paths[1].substring(postFixPos);
                paramPart = paths[1].substring(0, postFixPos);
            }
            return listMatchingFiles(paths[0], postFix, paramPart);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void delete() {
        try {
            // May resolve the paths at this point; an exception stops deletion of the remaining
            // paths.
            List<String> list = getPaths();
            for (String d : list) {
                File dir = new File(d);
                FileUtils.deleteRecursive(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getSize() {
        if (size < 0) {
            long tmpSize = 0;
            List<String> paths = getPaths();
            for (String p : paths) {
                tmpSize += FileUtils.getPathSize(p);
            }
            // Only a positive total is cached, so an empty group is measured again on each call.
            if (tmpSize > 0) {
                size = tmpSize;
            }
        }
        return size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void loadIcon(ImageView view) {
        if (view != null) {
            Glide.with(view.getContext()).load(R.mipmap.a0).into(view);
        }
    }

    public List<String> getPaths() {
        // An empty list, whether never resolved or resolved to nothing, triggers another
        // resolution attempt.
        if (resolvedPaths.size() == 0) {
            if (pathSpec != null && pathSpec.contains(StringDecryptor.decrypt(""))) {
                List<String> paths = parsePathSpec(this.pathSpec);
                if (paths != null) {
                    resolvedPaths.addAll(paths);
                }
            } else {
                // A plain spec gives one path under the external root.
                resolvedPaths.add(externalDir + pathSpec);
            }
        }
        return resolvedPaths;
    }
}
