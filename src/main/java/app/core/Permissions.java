/*
 * Groups the external-storage read and write permissions and the camera permission into one shared
 * array.
 */
package app.core;

import android.Manifest;

public class Permissions {
    public static String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
    };

}
