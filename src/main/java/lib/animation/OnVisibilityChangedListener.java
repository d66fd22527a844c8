/*
 * Callback pair notified when a view of type T is shown or hidden.
 */
package lib.animation;

import android.view.View;

public interface OnVisibilityChangedListener<T extends View> {

  void onShown(T view);

  void onHidden(T view);
}
