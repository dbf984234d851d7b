/*
 * Checks pixel filters on small ARGB int arrays with no activity: the smart blur's threshold
 * against a Gaussian blur, rescale, solarize, and the direction of motion blur.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritatra.makercollageben.GaussianFilter;
import com.pritatra.makercollageben.MotionBlurOp;
import com.pritatra.makercollageben.SmartBlurFilter;
import com.pritatra.makercollageben.jabistudio.RescaleFilter;
import com.pritatra.makercollageben.jabistudio.SolarizeFilter;

import org.junit.Test;

/** The rules of the pixel filters the editor's effects and blurs rest on. */
public class EditorFiltersTest {

    /**
     * Opaque grey: v * 0x010101 copies v into red, green and blue, so 100 becomes 0xFF646464.
     */
    static int grey(int v) {
        return 0xFF000000 | v * 0x010101;
    }

    @Test
    public void smartBlurMixesOnlyNeighboursWithinTheThreshold() {
        int[] px = new int[20 * 3];
        for (int i = 0; i < px.length; i++) {
            int x = i % 20;
            // The left ten columns alternate 100 and 110, a step of 10 under the threshold of 25;
            // the right ten are 220, at least 110 away.
            px[i] = grey(x >= 10 ? 220 : x % 2 == 0 ? 100 : 110);
        }
        SmartBlurFilter smart = new SmartBlurFilter();
        smart.setRadius(3);
        smart.setThreshold(25);
        int[] out = smart.filter(px, 20, 3);
        // Indices 20 + x are the middle row, whose rows above and below are identical to it.
        int nearEdge = out[20 + 9] & 255, noise = out[20 + 4] & 255;
        assertTrue("edge kept: " + nearEdge, nearEdge <= 110);
        assertTrue("noise smoothed: " + noise, noise > 100 && noise < 110);
        assertEquals(220, out[20 + 10] & 255);
        assertTrue(((new GaussianFilter(3).filter(px, 20, 3)[20 + 9]) & 255) > 120);
    }

    @Test
    public void rescaleMultipliesTheColourChannelsUpTo255AndKeepsAlpha() {
        RescaleFilter r = new RescaleFilter();
        r.setScale(1.5f);
        // Each colour channel is multiplied by 1.5: 0x64 (100) becomes 0x96 (150), 0x96 (150)
        // becomes 0xE1 (225), and 0xC8 (200) gives 300, capped at 0xFF; alpha 0x80 stays.
        assertArrayEquals(new int[]{0x8096E1FF}, r.filter(new int[]{0x806496C8}, 1, 1));
    }

    @Test
    public void solarizeInvertsOnlyTheBrightChannels() {
        // 0x32 (50) is kept, 0x80 (128) becomes 255 - 128 = 127, and 0xC8 (200) becomes 55.
        assertArrayEquals(new int[]{0xFF327F37}, new SolarizeFilter().filter(new int[]{0xFF3280C8}, 1, 1));
    }

    @Test
    public void motionBlurSmearsAlongItsDirectionOnly() {
        int[] px = new int[81];
        for (int i = 0; i < 81; i++) px[i] = grey(0);
        px[4 * 9 + 4] = grey(255);
        int[] out = new MotionBlurOp(4, 0, 0, 0).filter(px, 9, 9);
        assertTrue((out[4 * 9 + 2] & 255) > 0);
        assertEquals(grey(0), out[3 * 9 + 4]);
        assertEquals(grey(0), out[4 * 9 + 6]);
    }
}
