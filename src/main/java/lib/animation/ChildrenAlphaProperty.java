/*
 * Animatable alpha for all children of a ViewGroup. set stores the value in a Material view tag
 * and applies it to each current child. get reads the tag back and reports 1 when nothing was
 * stored. Children added later keep their own alpha.
 */
package lib.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
      new ChildrenAlphaProperty("childrenAlpha");

  public ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  @Override
  public Float get(ViewGroup object) {
    Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    return (alpha != null) ? alpha : 1.0f;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    object.setTag(R.id.mtrl_internal_children_alpha_tag, value.floatValue());

    final int childrenCount = object.getChildCount();
    for (int i = 0; i < childrenCount; i++) {
      object.getChildAt(i).setAlpha(value.floatValue());
    }
  }
}
