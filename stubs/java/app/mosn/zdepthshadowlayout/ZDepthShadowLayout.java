// Stand-in for the ZDepthShadowLayout library (app.mosn.zdepthshadowlayout): a plain layout
// container (FrameLayout), without the drawn shadow.
package app.mosn.zdepthshadowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZDepthShadowLayout extends FrameLayout {

    public ZDepthShadowLayout(Context context) {
        super(context);
    }

    public ZDepthShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZDepthShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
