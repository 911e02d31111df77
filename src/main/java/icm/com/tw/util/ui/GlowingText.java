package icm.com.tw.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Gives a text view a glow: a shadow layer of the given radius and colour, centred on its text. */
public class GlowingText {
    public GlowingText(Activity activity, Context context, View view, float glowRadius, int color) {
        ((TextView) view).setShadowLayer(glowRadius, 0, 0, color);
    }
}
