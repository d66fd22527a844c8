package lib.animation;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.ralnezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationAndAnimationTest {
    @Test
    public void secondFragmentButtonGoesToFirstFragment() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavHostFragment nav = NavHostFragment.create(R.xml.nav_graph);
        // commitNow makes the start destination's view exist before findViewById.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nav).commitNow();
        // The start destination is the fragment holding button_second.
        nav.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.button_second).performClick();
        assertEquals(R.id.FirstFragment, nav.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void gammaEvaluatorBlendsInLinearLight() {
        GammaArgbEvaluator evaluator = GammaArgbEvaluator.INSTANCE;
        // At 0 and 1 the end colours come back exactly, alpha included.
        assertEquals(0xFFFF0000, (int) evaluator.evaluate(0f, 0xFFFF0000, 0x800000FF));
        assertEquals(0x800000FF, (int) evaluator.evaluate(1f, 0xFFFF0000, 0x800000FF));
        // Halfway between black and white gives 0xBA rather than about 0x80, as blending in linear
        // light with gamma 2.2 gives: 255 × 0.5^(1/2.2) ≈ 186 = 0xBA.
        assertEquals(0xFFBABABA, (int) evaluator.evaluate(0.5f, 0xFF000000, 0xFFFFFFFF));
    }

    @Test
    public void childrenAlphaReachesEveryChild() {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        group.addView(new TextView(group.getContext()));
        group.addView(new TextView(group.getContext()));
        // New children read 1. A set reaches every child, as the check on the last one shows.
        assertEquals(1f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.25f);
        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        assertEquals(0.25f, group.getChildAt(1).getAlpha(), 0f);
    }
}
