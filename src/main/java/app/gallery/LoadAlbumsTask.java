/*
 * Loads gallery images on a background thread through GalleryImageLoader. Each batch reported by
 * the loader's progress callback reaches the activity's onImagesLoaded on the main thread, and the
 * final map reaches onFoldersLoaded. The activity is held weakly, so if it has been collected,
 * each step skips delivery.
 */
package app.gallery;

import android.os.AsyncTask;

import com.calnonia.plugin.imaging.IMGGalleryActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class LoadAlbumsTask extends AsyncTask<Void, List, Map> {

    private WeakReference<IMGGalleryActivity> activityRef;

    public LoadAlbumsTask(IMGGalleryActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Map doInBackground(Void... voids) {
        if (activityRef != null && activityRef.get() != null) {
            // publishProgress hands each batch over to onProgressUpdate on the main thread while
            // loading continues here.
            return GalleryImageLoader.load(activityRef.get(), 64, new GalleryImageLoader.Callback() {
                @Override
                public void onProgress(List images) {
                    publishProgress(images);
                }
            });
        }
        return null;
    }

    @Override
    protected void onPostExecute(Map albums) {
        if (activityRef != null) {
            IMGGalleryActivity activity = activityRef.get();
            if (activity != null) {
                activity.onFoldersLoaded(albums);
            }
        }
    }

    @Override
    protected void onProgressUpdate(List... values) {
        if (activityRef != null) {
            IMGGalleryActivity activity = activityRef.get();
            if (activity != null) {
                // publishProgress is called with exactly one list per batch, so only values[0] is
                // read.
                if (values != null && values.length > 0) {
                    activity.onImagesLoaded(values[0]);
                }
            }
        }
    }
}
