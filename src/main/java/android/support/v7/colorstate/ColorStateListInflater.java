/*
 * Builds a ColorStateList from an XML pull parser that sits before a color selector resource.
 * createFromXml skips to the first start tag, and parseSelector requires that tag to be a
 * selector. parseItems then turns each item child into a state spec and an alpha-scaled color,
 * filling two parallel arrays in step. When a theme is given, attributes are resolved through it;
 * otherwise they come from plain resources.
 */
package android.support.v7.colorstate;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ColorStateListInflater {
    /**
     * Multiplies only the alpha channel by the factor and rounds, keeping RGB unchanged; for
     * example alpha 128 with factor 0.5 becomes 64, so 0x80FF0000 turns into 0x40FF0000.
     */
    private static int scaleAlpha(int color, float alphaFactor) {
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alphaFactor));
    }

    private static ColorStateList parseSelector(Resources resources, XmlPullParser xmlPullParser, 
        AttributeSet attributeSet, Theme theme) throws IOException, XmlPullParserException {
       
        // The parser must already be on the root start tag; any other root name is rejected, with
        // the parser's position in the message.
        String name = xmlPullParser.getName();
        if (name.equals("selector")) {
            return parseItems(resources, xmlPullParser, attributeSet, theme);
        }
        throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
    }

    private static TypedArray obtainAttributes(Resources resources, Theme theme, 
    		AttributeSet attributeSet, int[] attrs) {
    	
        // Without a theme, values come from resources alone, so theme attribute references cannot
        // be resolved.
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, attrs);
        }
        return theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    private static ColorStateList parseItems(Resources resources, XmlPullParser xmlPullParser, 
    		AttributeSet attributeSet, Theme theme) throws IOException, XmlPullParserException {
    	
        // Items are direct children of the selector, one level deeper than the current tag.
        int depth = xmlPullParser.getDepth() + 1;
        // colors and stateSpecs share itemCount as their index, so entry i of one always pairs
        // with entry i of the other.
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[stateSpecs.length];
        int itemCount = 0;
        while (true) {
            int next = xmlPullParser.next();
            // An unterminated selector still yields what was read.
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            }
            int currentDepth = xmlPullParser.getDepth();
            // An end tag shallower than item depth closes the selector.
            if (currentDepth < depth && next == XmlPullParser.END_TAG) {
                break;
            } else if (next == XmlPullParser.START_TAG && currentDepth <= depth && xmlPullParser.getName().equals("item")) {
                TypedArray itemAttributes = obtainAttributes(resources, theme, attributeSet, R.styleable.ColorStateListItem);
                // An item without a color falls back to magenta. android:alpha takes precedence
                // over the library alpha, and with neither the factor stays 1.0.
                int color = itemAttributes.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                float alpha = 1.0f;
                if (itemAttributes.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                    alpha = itemAttributes.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
                } else if (itemAttributes.hasValue(R.styleable.ColorStateListItem_alpha)) {
                    alpha = itemAttributes.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
                }
                itemAttributes.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int stateCount = 0;
                for (int index = 0; index < attributeCount; index++) {
                    int attributeResource = attributeSet.getAttributeNameResource(index);
                    // Every attribute other than color and the two alpha attributes counts as a
                    // state: its id is stored when the value is true and negated when false, so
                    // state_pressed="false" becomes the negative pressed id.
                    if (!(attributeResource == android.R.attr.color || attributeResource == android.R.attr.alpha
                            || attributeResource == R.attr.alpha)) {
                        stateSpec[stateCount] = attributeSet.getAttributeBooleanValue(index, false) ? attributeResource : -attributeResource;
                        stateCount++;
                    }
                }
                // Cuts off the unused tail left by skipped attributes; an item with a color plus
                // two state attributes gives a spec of length two.
                stateSpec = StateSet.trimStateSet(stateSpec, stateCount);
                color = scaleAlpha(color, alpha);
                // Both results are reassigned, so whatever array append returns becomes the
                // working array for the next item.
                colors = GrowingArrays.append(colors, itemCount, color);
                stateSpecs = GrowingArrays.append(stateSpecs, itemCount, stateSpec);
                itemCount++;
            }
        }
        // Trims both arrays to exactly itemCount entries; an empty selector yields a list with no
        // states.
        int[] finalColors = new int[itemCount];
        int[][] finalStateSpecs = new int[itemCount][];
        System.arraycopy(colors, 0, finalColors, 0, itemCount);
        System.arraycopy(stateSpecs, 0, finalStateSpecs, 0, itemCount);
        return new ColorStateList(finalStateSpecs, finalColors);
    }

    public static ColorStateList createFromXml(Resources resources, XmlPullParser xmlPullParser, Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
        while (true) {
            // Skips text and other events before the root; reaching the end of the document first
            // means there is no root element.
            int next = xmlPullParser.next();
            if (next == XmlPullParser.START_TAG || next == XmlPullParser.END_DOCUMENT) {
                if (next != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("No start tag found");
                }
                return parseSelector(resources, xmlPullParser, attributeSet, theme);
            }
        }
    }
}
