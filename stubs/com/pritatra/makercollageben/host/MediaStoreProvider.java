/*
 * Stand-in for the device's media store (authority "media"): the video and image collections list
 * the real files under external storage, read from disk on every query and requery, with stable
 * _id values (a file first seen later gets a higher one). A "scan_file" call, made when a file is
 * rescanned, tells the file's collection that it changed. An item opened as an image (as thumbnails
 * are loaded) gives the image file itself, or a frame of the video.
 */
package com.pritatra.makercollageben.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_display_name", "mime_type", "date_added");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    /**
     * Only terms of the form column = value and column LIKE value are read, and every term found
     * must hold, whatever joins them; the platform media store evaluates the selection as SQL.
     */
    private static final Pattern TERM = Pattern.compile("(\\w+)\\s*(=|like)\\s*(\\?|'[^']*'|-?\\d+)", Pattern.CASE_INSENSITIVE);
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String ext(String path) {
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static void walk(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) walk(f, out);
                else out.add(f);
            }
        }
    }

    /** All rows of the uri's collection (or its one item), in full COLUMNS form. */
    private synchronized List<Object[]> rows(Uri uri) {
        List<String> seg = uri.getPathSegments();
        boolean video = seg.get(1).equals("video");
        List<File> files = new ArrayList<>();
        // Every file under external storage is read on each query, with no scan or insert needed,
        // unlike the platform media store, which lists only files it has indexed.
        walk(Environment.getExternalStorageDirectory(), files);
        files.sort((a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(a.lastModified(), b.lastModified()) : a.getPath().compareTo(b.getPath()));
        List<Object[]> rows = new ArrayList<>();
        for (File f : files) {
            String ext = ext(f.getName());
            if (!(video ? VIDEO : IMAGE).contains(ext)) continue;
            Long id = ids.get(f.getPath());
            if (id == null) ids.put(f.getPath(), id = (long) ids.size() + 1);
            if (seg.size() > 3 && !seg.get(3).equals("" + id)) continue;
            rows.add(new Object[]{id, f.getPath(), f.getName(),
                    (video ? "video/" : "image/") + (ext.equals("jpg") ? "jpeg" : ext), f.lastModified() / 1000});
        }
        return rows;
    }

    private List<Object[]> select(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<Object[]> rows = rows(uri);
        if (selection != null) {
            Matcher m = TERM.matcher(selection);
            int arg = 0;
            while (m.find()) {
                int col = COLUMNS.indexOf(m.group(1).toLowerCase(Locale.ROOT));
                String value = m.group(3).equals("?") ? args[arg++] : m.group(3).replace("'", "");
                Pattern p = Pattern.compile(m.group(2).equals("=") ? Pattern.quote(value)
                        : "\\Q" + value.replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") + "\\E",
                        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                rows.removeIf(r -> !p.matcher(String.valueOf(r[col])).matches());
            }
        }
        if (sort != null && !sort.trim().isEmpty()) {
            String[] words = sort.trim().split("\\s+");
            // Only the first word of the sort order is used as the key, where the platform media
            // store takes a full SQL ORDER BY.
            int col = COLUMNS.indexOf(words[0].toLowerCase(Locale.ROOT));
            boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
            rows.sort((a, b) -> {
                int c = a[col] instanceof Long ? Long.compare((Long) a[col], (Long) b[col])
                        : String.valueOf(a[col]).compareTo(String.valueOf(b[col]));
                return desc ? -c : c;
            });
        }
        // Only the five names in COLUMNS can be projected, while the platform media store has many
        // more columns.
        String[] names = projection != null ? projection : COLUMNS.toArray(new String[0]);
        List<Object[]> out = new ArrayList<>();
        for (Object[] r : rows) {
            Object[] o = new Object[names.length];
            for (int i = 0; i < names.length; i++) o[i] = r[COLUMNS.indexOf(names[i])];
            out.add(o);
        }
        return out;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args, final String sort) {
        AbstractCursor cursor = new AbstractCursor() {
            List<Object[]> rows = select(uri, projection, selection, args, sort);

            @Override
            public boolean requery() {
                rows = select(uri, projection, selection, args, sort);
                return super.requery();
            }

            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public String[] getColumnNames() {
                return projection != null ? projection : COLUMNS.toArray(new String[0]);
            }

            @Override
            public String getString(int column) {
                Object v = rows.get(getPosition())[column];
                return v == null ? null : v.toString();
            }

            @Override
            public long getLong(int column) {
                return Long.parseLong(getString(column));
            }

            @Override
            public short getShort(int column) {
                return (short) getLong(column);
            }

            @Override
            public int getInt(int column) {
                return (int) getLong(column);
            }

            @Override
            public float getFloat(int column) {
                return getLong(column);
            }

            @Override
            public double getDouble(int column) {
                return getLong(column);
            }

            @Override
            public boolean isNull(int column) {
                return getString(column) == null;
            }
        };
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        List<Object[]> rows = uri.getPathSegments().size() > 3 ? rows(uri) : null;
        return rows == null || rows.isEmpty() ? null : (String) rows.get(0)[3];
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        List<Object[]> rows = rows(uri);
        if (rows.isEmpty()) throw new FileNotFoundException(uri.toString());
        File file = new File((String) rows.get(0)[1]);
        if (VIDEO.contains(ext(file.getName()))) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (frame == null) throw new FileNotFoundException(file.getPath());
            file = new File(getContext().getCacheDir(), "thumb" + rows.get(0)[0] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("scan_file".equals(method)) {
            getContext().getContentResolver().notifyChange(VIDEO.contains(ext(arg))
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
        return new Bundle();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting throws here, and so do update and delete below, while the platform media store
        // accepts new items.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
