/*
 * Runnable that LaunchPicCallback posts to the UI thread; it puts the downloaded launch bitmap
 * into the launcher activity's enter button.
 */
package app.ui.handlers;

import android.graphics.Bitmap;

public class BitmapUiUpdater implements Runnable {
    public final LaunchPicCallback owner;
    public final Bitmap bitmap;
    public BitmapUiUpdater(LaunchPicCallback owner, Bitmap bitmap){
        this.owner= owner;
        this.bitmap= bitmap;
    }
    @Override
    public void run() {
        owner.activity.enterButton.setImageBitmap(bitmap);
    }
}
