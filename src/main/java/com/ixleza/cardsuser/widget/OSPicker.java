/*
 * Vertical text wheel drawn on a canvas, where the middle of visibleNums rows shows the selected
 * string in larger orange text. In onTouchEvent, dragging builds up a pixel offset, and each time
 * it passes half a row the selection steps and the offset is rebased. On release the wheel snaps
 * back, a tap without a drag selects the tapped row, and the listener receives the selected
 * string. onDraw uses selected and offset to place each row, and draws one extra row beyond each
 * edge.
 */
package com.ixleza.cardsuser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:    数字选择器
 * 显示visibleNums行，中间一行为选中项；上下拖动改变选中项，松手时回调；
 * 点击某一行则直接选中该行并回调。
 */
public class OSPicker extends View {
    private List<String> mData = new ArrayList<>();
    private int visibleNums = 5;
    private int selected = 0;
    private float itemHeight;
    // 拖动的偏移
    private float offset = 0;
    private float lastY;
    private float downY;
    private boolean isDrag;
    private int touchSlop;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectListener mSelectListener;

    public OSPicker(Context context) {
        this(context, null);
    }

    public OSPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        // Starts on the middle item, so 7 items select index 3; an empty list gives 0, and drawing
        // and touch handling return early for it.
        selected = data.size() / 2;
        requestLayout();
        invalidate();
    }

    public void setVisibleNums(int visibleNums) {
        this.visibleNums = visibleNums;
        requestLayout();
        invalidate();
    }

    public void setSelectedListener(OnItemSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 40 dp per visible row, and resolveSize lets an exact or smaller
        // parent spec override it.
        int defHeight = (int) (40 * getResources().getDisplayMetrics().density * visibleNums);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        // Row height comes from the laid-out height, so setVisibleNums changes the row size as
        // well.
        itemHeight = (float) getHeight() / visibleNums;
        int middle = visibleNums / 2;
        float density = getResources().getDisplayMetrics().density;
        // One row past each edge is drawn so a row sliding in during a drag shows before it
        // settles.
        for (int row = -middle - 1; row <= middle + 1; row++) {
            int index = selected + row;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            // Row 0 lands in the middle slot: with 5 rows of 80 px, middle is 2 and row 0 is
            // centred at 200 plus the drag offset.
            float y = (middle + row) * itemHeight + offset + itemHeight / 2;
            boolean isSelected = row == 0;
            paint.setTextSize((isSelected ? 22 : 16) * density);
            paint.setColor(isSelected ? Color.parseColor("#FF6600") : Color.GRAY);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
        // 选中行的上下分隔线
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, middle * itemHeight, getWidth(), middle * itemHeight, paint);
        canvas.drawLine(0, (middle + 1) * itemHeight, getWidth(), (middle + 1) * itemHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        itemHeight = (float) getHeight() / visibleNums;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                isDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop still shift the wheel, but the gesture counts as a
                // tap on release.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    isDrag = true;
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 超过半行则换一项
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selected < mData.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!isDrag) {
                    // 点击某一行
                    int index = selected + (int) (event.getY() / itemHeight) - visibleNums / 2;
                    selected = Math.max(0, Math.min(mData.size() - 1, index));
                }
                offset = 0;
                invalidate();
                // Called on every release, even when the selection did not change.
                performSelect();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only snaps the wheel back and sends no callback.
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void performSelect() {
        if (mSelectListener != null) {
            mSelectListener.onItemSelect(mData.get(selected));
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(String str);
    }
}
