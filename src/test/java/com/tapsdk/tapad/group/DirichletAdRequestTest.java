package com.tapsdk.tapad.group;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirichletAdRequestTest {

    /** A request travels to the reward screens in an Intent: every field must come back. */
    @Test
    public void parcelRoundTripKeepsEveryField() {
        DirichletAdRequest request = new DirichletAdRequest.Builder()
                .withSpaceId(1001L).withExtra1("e").withUserId("u").withRewardName("coins")
                .withRewardAmount(5).withQuery("q").withExpressViewAcceptedSize(320, 50)
                .withExpressImageAcceptedSize(640, 100).withMinaId(7L).withSlideInternal(30)
                .build();
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DirichletAdRequest copy = DirichletAdRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1001L, copy.spaceId);
        assertEquals("e", copy.extra1);
        assertEquals("u", copy.userId);
        assertEquals("coins", copy.rewardName);
        assertEquals(5, copy.rewardAmount);
        assertEquals("q", copy.query);
        assertEquals(320, copy.expressViewAcceptedWidth);
        assertEquals(50, copy.expressViewAcceptedHeight);
        assertEquals(640, copy.expressImageAcceptedWidth);
        assertEquals(100, copy.expressImageAcceptedHeight);
        assertEquals(7L, copy.minaId);
        assertEquals(30, copy.slideInternal);
    }
}
