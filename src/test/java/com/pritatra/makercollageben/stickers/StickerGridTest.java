/*
 * Robolectric tests of the sticker grid screen, opened on the "animal" folder with DeviceAssetList
 * registered as a shadow. first() checks that the grid holds three items and returns the first
 * item's path, so each tab check also checks the count. The tests switch tabs, add a downloaded
 * file and tap a sticker.
 */
package com.pritatra.makercollageben.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;

import com.pritatra.makercollageben.DeviceAssetList;
import com.pritatra.makercollageben.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceAssetList.class)
public class StickerGridTest {

    static CollageStickerGridActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageStickerGridActivity.class)
                .putExtra("folderName", "animal");
        return Robolectric.buildActivity(CollageStickerGridActivity.class, intent).setup().get();
    }

    static String first(CollageStickerGridActivity a) {
        GridView grid = a.findViewById(R.id.gridView1);
        // Each built-in folder the tests visit must list exactly three stickers.
        assertEquals(3, grid.getAdapter().getCount());
        return ((HsItem) grid.getAdapter().getItem(0)).path;
    }

    @Test
    public void tabsSwitchTheGridToTheirFolder() {
        CollageStickerGridActivity a = open();
        assertEquals("assets://stickers/animal/a1.png", first(a));
        a.findViewById(R.id.btn_baby).performClick();
        assertEquals("assets://stickers/baby/b1.png", first(a));
        // getCreatedFromResId shows which drawable each tab loaded: the tapped tab gets its
        // pressed image and the other tab its unpressed one.
        assertEquals(R.drawable.baby_presed, shadowOf(a.findViewById(R.id.btn_baby).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.animal_unpresed, shadowOf(a.findViewById(R.id.btn_animal).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.btn_birth).performClick();
        assertEquals("assets://stickers/birthday/c1.png", first(a));
    }

    @Test
    public void everyTabAddsTheDownloadedStickersOfTheGivenFolder() throws Exception {
        // The file is saved under files/Stickers/animal, the folder that the intent extra names.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Stickers/animal/d1.png");
        saved.getParentFile().mkdirs();
        // An empty file is enough, because only its path is checked.
        saved.createNewFile();
        CollageStickerGridActivity a = open();
        a.findViewById(R.id.btn_birth).performClick();
        GridView grid = a.findViewById(R.id.gridView1);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("file://" + saved.getAbsolutePath(), ((HsItem) grid.getAdapter().getItem(3)).path);
    }

    @Test
    public void tappingAStickerReturnsIt() {
        CollageStickerGridActivity a = open();
        a.findViewById(R.id.btn_birth).performClick();
        GridView grid = a.findViewById(R.id.gridView1);
        // Position 1 of the birthday folder is c2.png.
        grid.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // c2.png, the green square (c1 is red, c3 blue)
        int c = CollageStickerGridActivity.bmp.getPixel(48, 48);
        assertTrue(Color.green(c) > 150 && Color.red(c) < 100 && Color.blue(c) < 100);
    }
}
