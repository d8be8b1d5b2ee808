/*
 * Robolectric tests for custom widgets: what they draw, read from ShadowCanvas history, and how
 * they react to touch. draw() renders a view onto a 100×100 bitmap canvas and returns the canvas
 * shadow. assertArc checks start and sweep to within 0.01 and the paint colour. touch() dispatches
 * a single event at x = 5. LoginActivity is started only to supply a context, an inflater and
 * resources.
 */
package com.daldalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.daldalia.android.widget.CircleProgressView;
import com.daldalia.android.widget.DragFrameLayout;
import com.daldalia.android.widget.HintSpinner;
import com.daldalia.android.widget.ListIndexView;
import com.daldalia.android.widget.RingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetsTest extends AppTest {

    /**
     * The recorded calls keep their coordinates even outside the 100×100 bitmap, as RingView's
     * oval at (240, 120, 840, 750) shows.
     */
    static ShadowCanvas draw(View v) {
        Canvas c = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    static void assertArc(ShadowCanvas.ArcPaintHistoryEvent arc, float start, float sweep, int color) {
        assertEquals(start, arc.startAngle, 0.01f);
        assertEquals(sweep, arc.sweepAngle, 0.01f);
        assertEquals(color, arc.paint.getColor());
    }

    @Test
    public void circleProgressViewDrawsItsState() {
        LoginActivity a = start(LoginActivity.class);
        CircleProgressView v = (CircleProgressView) a.getLayoutInflater()
                .inflate(R.layout.progress_dialog_layout, null).findViewById(R.id.progress_dialog_progress);
        // Laying out at 100×100 gives the arc its oval, here inset to (4, 4, 93, 93).
        v.layout(0, 0, 100, 100);
        int blue = a.getResources().getColor(R.color.blue);
        ShadowCanvas.ArcPaintHistoryEvent arc = draw(v).getDrawnArc(0);
        // The arc starts at -90, the top of the circle, and with no progress its sweep is 0.
        assertArc(arc, -90, 0, blue);
        assertEquals(3 * a.getResources().getDisplayMetrics().density, arc.paint.getStrokeWidth(), 0.5f);
        assertEquals(new RectF(4, 4, 93, 93), arc.oval);
        v.setProgress(0.25f);
        assertEquals(0.25f, v.getProgress(), 0);
        // Progress 0.25 × 360 gives a 90-degree sweep from the top.
        assertArc(draw(v).getDrawnArc(0), -90, 90, blue);
        v.setArcColor(Color.RED);
        v.startLoading();
        // After setArcColor the next draw uses red. startLoading moves the arc to start -82 with
        // sweep 85.
        assertArc(draw(v).getDrawnArc(0), -82, 85, Color.RED);
        v.backToInit();
        // backToInit draws a 70-degree sweep from the top. reset then brings progress and sweep
        // back to 0 while keeping the red colour.
        assertArc(draw(v).getDrawnArc(0), -90, 70, Color.RED);
        v.reset();
        assertEquals(0, v.getProgress(), 0);
        assertArc(draw(v).getDrawnArc(0), -90, 0, Color.RED);
        // made in code with only a context: drawn with the default colour
        v = new CircleProgressView(a);
        v.layout(0, 0, 100, 100);
        assertArc(draw(v).getDrawnArc(0), -90, 0, Color.BLUE);
    }

    static boolean touch(View v, int action, float y) {
        // The arguments are downTime 0, eventTime 0, the action, x = 5, the given y and meta state
        // 0.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0));
    }

    @Test
    public void listIndexViewReportsTouchedLetter() {
        LoginActivity a = start(LoginActivity.class);
        ListIndexView v = (ListIndexView) a.getLayoutInflater()
                .inflate(R.layout.contact_list_layout, null).findViewById(R.id.list_view);
        final List<Integer> touched = new ArrayList<>();
        v.setOnTouchIndexListener(new ListIndexView.OnTouchIndexListener() {
            @Override
            public void onTouchIndex(int index) {
                touched.add(index);
            }
        });
        // With no index letters set, a down event is not consumed.
        assertFalse(touch(v, MotionEvent.ACTION_DOWN, 10));
        v.setIndexLetters(new ArrayList<>(Arrays.asList("A", "B", "C")));
        assertTrue(touch(v, MotionEvent.ACTION_DOWN, 100));
        touch(v, MotionEvent.ACTION_MOVE, 130);
        touch(v, MotionEvent.ACTION_MOVE, 50);
        // Down at 100, then moves to 130 and 50, yield only two reports: index 2, then index 1.
        assertEquals(Arrays.asList(2, 1), touched);
        ShadowCanvas c = draw(v);
        assertEquals(3, c.getTextHistoryCount());
        assertEquals("B", c.getDrawnTextEvent(1).text);
        // The first letter's baseline is taken as size + 15, which gives the per-letter step.
        // While touched, "B" sits at 40 + 2·size + 15; after release it sits one step higher.
        float size = c.getDrawnTextEvent(0).y - 15;
        assertEquals(40 + 2 * size + 15, c.getDrawnTextEvent(1).y, 0.01f);
        touch(v, MotionEvent.ACTION_UP, 50);
        assertEquals(40 + size + 15, draw(v).getDrawnTextEvent(1).y, 0.01f);
    }

    @Test
    public void ringDragAndSpinnerViewsBehaveAsCoded() {
        LoginActivity a = start(LoginActivity.class);
        RingView ring = new RingView(a);
        ring.setSize(800, 1080);
        ring.setType(11);
        ring.setOffTempo(0);
        ShadowCanvas c = draw(ring);
        assertEquals(1, c.getArcPaintHistoryCount());
        // Type 11 with offTempo 0 draws one red arc of 190 degrees starting at 175.
        assertArc(c.getDrawnArc(0), 175, 190, Color.RED);
        assertEquals(new RectF(240, 120, 840, 750), c.getDrawnArc(0).oval);
        ring = new RingView(a);
        ring.setSize(800, 720);
        ring.setType(2);
        ring.setOffTempo(0.9f);
        c = draw(ring);
        // With offTempo 0.9 the same 190 degrees split into green 172.5 from 175 and a gray 17.5
        // from 347.5 (175 + 172.5).
        assertArc(c.getDrawnArc(0), 175, 172.5f, Color.GREEN);
        assertArc(c.getDrawnArc(1), 347.5f, 17.5f, a.getResources().getColor(R.color.gray));
        assertEquals(30, c.getDrawnArc(1).paint.getStrokeWidth(), 0);

        DragFrameLayout drag = new DragFrameLayout(a);
        float max = drag.getMaxDragValue();
        // The drag limit is 23% of the screen height.
        assertEquals(a.getResources().getDisplayMetrics().heightPixels * 0.23f, max, 0.01f);
        final List<String> drags = new ArrayList<>();
        drag.setOnDragChangedListener(new DragFrameLayout.OnDragChangedListener() {
            @Override
            public void OnDragChanged(int state, float dy) {
                drags.add(state + ":" + (int) dy);
            }
        });
        // Moving from y = 100 to 150.7 gives dy 50.7, reported as 50. The next move goes one pixel
        // past the limit.
        float[] ys = {100, 150.7f, 100 + max + 1, 60, 60};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            assertFalse(drag.onInterceptTouchEvent(MotionEvent.obtain(0, 0, actions[i], 5, ys[i], 0)));
        }
        // No event is intercepted, and the listener gets exactly two reports, state 2 with dy 50
        // and then state 1 with dy 0.
        assertEquals(Arrays.asList("2:50", "1:0"), drags);

        // The spinner is built from an empty attribute set, and selecting position 1 returns "y".
        HintSpinner spinner = new HintSpinner(a, Robolectric.buildAttributeSet().build());
        spinner.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, new String[]{"x", "y"}));
        spinner.setSelection(1);
        assertEquals("y", spinner.getSelectedItem());
    }
}
