/*
 * Stand-in for the Matisse picker (com.zhihu.matisse.Matisse), which Maven Central does not serve,
 * for the parts of the app's fork of it that cannot be had. Matisse.from(fragment).choose(types)
 * ... .forResult(code) hands on to the system's own picker, started from the fragment; the
 * fragment's onActivityResult then gets the chosen files' paths from obtainPathResult.
 */
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** For copying picked content into the cache folder once the result comes back. */
    private static Context appContext;
    /** The last request's rules, which the picked files are held to. */
    private static SelectionCreator lastSelection;

    private final Fragment fragment;

    private Matisse(Fragment fragment) {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new Matisse(fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Fragment getFragment() {
        return fragment;
    }

    static void setLastSelection(SelectionCreator selection) {
        lastSelection = selection;
    }

    /**
     * The paths of the files picked, in the order given. A file given as content is copied into
     * the app's cache folder first. Files of a type not asked for or that a filter refuses are
     * left out, as are files past the most that may be picked; with isSingleVideo a picked video
     * comes back alone.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null
                    ? uri.getPath() : copyToCache(uri);
            if (path != null && accept(path)) {
                paths.add(path);
            }
        }
        if (lastSelection == null) {
            return paths;
        }
        if (lastSelection.singleVideo) {
            for (String path : paths) {
                MimeType type = MimeType.ofPath(path);
                if (type != null && type.isVideo()) {
                    List<String> one = new ArrayList<>();
                    one.add(path);
                    return one;
                }
            }
        }
        return paths.size() > lastSelection.maxSelectable
                ? new ArrayList<>(paths.subList(0, lastSelection.maxSelectable)) : paths;
    }

    private static boolean accept(String path) {
        if (lastSelection == null) {
            return true;
        }
        if (!lastSelection.mimeTypes.contains(MimeType.ofPath(path))) {
            return false;
        }
        for (Filter filter : lastSelection.filters) {
            if (!filter.accept(path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies picked content to a file named as the picker names it (with the extension of its
     * type when the name has none) and returns the file's path, or null if it cannot be read.
     */
    private static String copyToCache(Uri uri) {
        ContentResolver resolver = appContext.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null) {
            name = String.valueOf(uri.getLastPathSegment());
        }
        name = name.replace('/', '_');
        if (MimeType.ofPath(name) == null) {
            String extension = MimeType.extensionOf(resolver.getType(uri));
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        File dir = new File(appContext.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
