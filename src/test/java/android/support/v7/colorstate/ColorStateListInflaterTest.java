/*
 * Runs ColorStateListInflater on appcompat's resources under Robolectric and compares the list it
 * builds with values resolved from the app's theme. It then checks that a layout file is refused
 * by its root tag.
 */
package android.support.v7.colorstate;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();
    /**
     * Empty until a test applies a style, so theme attributes resolve only after applyStyle.
     */
    private final Resources.Theme theme = resources.newTheme();

    private int themeColor(int attr) {
        TypedValue value = new TypedValue();
        // With references resolved, data holds the final colour value.
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * appcompat's abc_tint_default: the normal colour scaled by the disabled alpha when not
     * enabled, the accent when focused, pressed, checked and so on, else the normal colour.
     */
    @Test
    public void inflatesThemedSelectorWithScaledAlphaAndNegatedStates() throws Exception {
        theme.applyStyle(com.lorvoza.iplphotoframes.R.style.AppTheme, true);
        ColorStateList list = ColorStateListInflater.createFromXml(resources, resources.getXml(R.color.abc_tint_default), theme);

        int normal = list.getDefaultColor();
        int enabled = android.R.attr.state_enabled;
        TypedValue disabledAlpha = new TypedValue();
        theme.resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
        // Alpha is scaled and rounded: with a normal alpha of 255 and a disabled alpha of 0.5 this
        // is Math.round(127.5) = 128.
        int expectedDisabled = ColorUtils.setAlphaComponent(normal, Math.round(Color.alpha(normal) * disabledAlpha.getFloat()));
        // Makes sure the scaling really lowers alpha, so the next check can tell the disabled item
        // from the default.
        assertTrue(Color.alpha(expectedDisabled) < Color.alpha(normal));
        // The set has no state_enabled, so the not-enabled item matches.
        assertEquals(expectedDisabled, list.getColorForState(new int[0], 0));
        assertEquals(normal, list.getColorForState(new int[] {enabled}, 0));
        assertEquals(themeColor(R.attr.colorControlActivated),
                list.getColorForState(new int[] {enabled, android.R.attr.state_pressed}, 0));
    }

    @Test
    public void anyOtherRootTagIsRefusedByName() throws Exception {
        try {
            ColorStateListInflater.createFromXml(resources,
                    resources.getXml(com.lorvoza.iplphotoframes.R.layout.fragment_layout), theme);
            fail();
        } catch (XmlPullParserException expected) {
            // Checks the end of the message, which names the root tag found; the full message is
            // shown on failure.
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("invalid color state list tag ImageView"));
        }
    }
}
