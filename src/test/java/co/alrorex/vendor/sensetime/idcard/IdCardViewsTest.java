/*
 * Checks under Robolectric that IdCardUtil maps card sources and SDK error codes to Chinese texts,
 * and that OverlayView places its card guide rectangle centred in a laid-out view, in both
 * portrait and landscape. The guide helper first sets the orientation qualifier. It then measures
 * and lays out a fresh OverlayView at an exact size, and only after that reads getCardRect, so the
 * rect reflects that size.
 */
package co.alrorex.vendor.sensetime.idcard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View.MeasureSpec;

import com.sensetime.senseid.sdk.card.id.IdCardSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdCardViewsTest {

    @Test
    public void sourcesAndErrorCodesGiveTheirTexts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("翻拍证件", IdCardUtil.getIdCardType(context, IdCardSource.REVERSION));
        assertEquals("未知来源", IdCardUtil.getIdCardType(context, IdCardSource.UNKNOWN));
        // Codes 2 and 3 share one message, so only their equality is asserted; code 1 has no
        // message and gives the empty string.
        assertEquals(IdCardUtil.getErrorMessage(context, 2), IdCardUtil.getErrorMessage(context, 3));
        assertEquals("授权文件无效", IdCardUtil.getErrorMessage(context, 8));
        assertEquals("网络请求超时", IdCardUtil.getErrorMessage(context, 20));
        assertEquals("", IdCardUtil.getErrorMessage(context, 1));
    }

    @Test
    public void guideIsAnEightByFiveCardAtFourFifthsOfTheLimitingSide() {
        // In portrait the width 1080 limits: the guide is 864 by 540 (8:5), centred with 108 px
        // side margins and (1920 - 540) / 2 = 690 above; in landscape the height limits, so it is
        // 864 high with 108 px above and below.
        assertEquals(new Rect(108, 690, 972, 1230), guide("port", 1080, 1920));
        assertEquals(new Rect(272, 108, 1648, 972), guide("land", 1920, 1080));
    }

    private static Rect guide(String orientation, int width, int height) {
        // The "+" adds the orientation to the current qualifiers rather than replacing them.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        OverlayView view = new OverlayView(RuntimeEnvironment.getApplication(), null);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view.getCardRect();
    }
}
