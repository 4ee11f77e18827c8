package com.norvabex.sspsdk.component.imageview2;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.norvabex.sspsdk.internal.ImageCacheManager;
import com.norvabex.sspsdk.internal.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** The image view of the splash and the reward dialog shows the image of the address it was last given. */
@RunWith(RobolectricTestRunner.class)
public class QYImageView2Test {

    /** A download of an earlier address that the pool decodes after the view has moved on is not shown. */
    @Test
    public void anImageOfAnEarlierAddressDoesNotReplaceTheCurrentOne() throws Exception {
        QYImageView2 view = new QYImageView2(RuntimeEnvironment.getApplication());
        Bitmap current = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageCacheManager.getInstance(RuntimeEnvironment.getApplication()).memoryCache
                .put(ViewUtils.md5("http://127.0.0.1/img/current.png"), current);
        view.loadImage("http://127.0.0.1/img/current.png");
        shadowOf(Looper.getMainLooper()).idle();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        QYImageView2.decodeBytes(view, png.toByteArray(), "http://127.0.0.1/img/earlier.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(current, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
