// Stand-in for the Album library (com.yanzhenjie.album, its 1.x builder API): the gallery opens the
// current picture in the platform's picture viewer (ACTION_VIEW), the picker the platform's picture
// chooser (ACTION_GET_CONTENT); both for the caller's request code, and parseResult reads the
// chooser's answer. The colours, column count and camera button belong to the library's own screens
// and have nothing to set on the platform's.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class Album {

    public static GalleryWrapper gallery(Activity activity) {
        return new GalleryWrapper(activity, null);
    }

    public static GalleryWrapper gallery(Fragment fragment) {
        return new GalleryWrapper(null, fragment);
    }

    public static AlbumWrapper album(Activity activity) {
        return new AlbumWrapper(activity, null);
    }

    /** The picked pictures: file paths, or the chooser's content addresses. */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                paths.add(path(clip.getItemAt(i).getUri()));
            }
        } else if (data != null && data.getData() != null) {
            paths.add(path(data.getData()));
        }
        return paths;
    }

    private static String path(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    /** What both builders share: the request code, the bar colours, and the start. */
    @SuppressWarnings("unchecked")
    public abstract static class Wrapper<T extends Wrapper<T>> {
        private final Activity activity;
        private final Fragment fragment;
        int requestCode;

        Wrapper(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public T requestCode(int requestCode) {
            this.requestCode = requestCode;
            return (T) this;
        }

        public T toolBarColor(int color) {
            return (T) this;
        }

        public T statusBarColor(int color) {
            return (T) this;
        }

        public T navigationBarColor(int color) {
            return (T) this;
        }

        abstract Intent intent();

        public void start() {
            if (fragment != null) {
                fragment.startActivityForResult(intent(), requestCode);
            } else {
                activity.startActivityForResult(intent(), requestCode);
            }
        }
    }

    public static class GalleryWrapper extends Wrapper<GalleryWrapper> {
        private ArrayList<String> checkedList = new ArrayList<>();
        private int currentPosition;

        GalleryWrapper(Activity activity, Fragment fragment) {
            super(activity, fragment);
        }

        public GalleryWrapper checkedList(ArrayList<String> checkedList) {
            this.checkedList = checkedList;
            return this;
        }

        public GalleryWrapper currentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            return this;
        }

        /** The platform viewer shows pictures without check boxes. */
        public GalleryWrapper checkFunction(boolean checkFunction) {
            return this;
        }

        @Override
        Intent intent() {
            return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(checkedList.get(currentPosition)), "image/*");
        }
    }

    public static class AlbumWrapper extends Wrapper<AlbumWrapper> {
        private String title;
        private int selectCount = 1;

        AlbumWrapper(Activity activity, Fragment fragment) {
            super(activity, fragment);
        }

        public AlbumWrapper title(String title) {
            this.title = title;
            return this;
        }

        public AlbumWrapper selectCount(int selectCount) {
            this.selectCount = selectCount;
            return this;
        }

        public AlbumWrapper columnCount(int columnCount) {
            return this;
        }

        public AlbumWrapper camera(boolean camera) {
            return this;
        }

        @Override
        Intent intent() {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectCount > 1);
            return Intent.createChooser(pick, title);
        }
    }
}
