/*
 * Checks that DebugTool splits a string of key=value pairs joined by & and returns values by key.
 * This includes reading midas_release as a boolean.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugToolTest {
    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void settingsAreParsedAndReadBack() {
        DebugTool.setDebugInfo("k1=v1&k2=v2&midas_release=false");

        assertEquals("v1", DebugTool.getDebugInfo("k1"));
        assertEquals("v2", DebugTool.getDebugInfoByKeyValue("k2"));
        assertFalse(DebugTool.getMidasRelease());
    }

    @Test
    public void malformedPairsAndMissingKeysGiveEmptyOrFirstValue() {
        // Covers an empty value, a key without an equals sign, and a value holding a second equals
        // sign.
        DebugTool.setDebugInfo("empty=&lone&triple=b=c");

        assertEquals("", DebugTool.getDebugInfo("empty"));
        assertEquals("", DebugTool.getDebugInfo("lone"));
        // Only the text between the first and second equals sign is kept, so triple=b=c gives b. A
        // null or empty key gives an empty string.
        assertEquals("b", DebugTool.getDebugInfo("triple"));
        assertEquals("", DebugTool.getDebugInfo(null));
        assertEquals("", DebugTool.getDebugInfo(""));
    }
}
