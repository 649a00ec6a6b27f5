package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 설명
 * - 텍스트를 뷰 너비에 맞춰 여러 줄로 나누어 직접 그리는 TextView
 * - height 측정값이 0이면 줄 수에 따라 높이를 계산함
 * </pre>
 */
public class UplusTextView extends TextView {

    private Paint paint;
    private int textWidth = 0;
    private List<String> lines = new ArrayList<String>();

    public UplusTextView(Context context) {
        super(context);
    }

    public UplusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * text를 width에 맞춰 여러 줄로 나누고, 표시에 필요한 높이를 구한다.
     * @param text    표시할 문장
     * @param width   textView 너비, 0 이하이면 줄을 나누지 않음
     * @param height  textView 높이, 0이면 줄 수에 따라 높이를 계산함
     * @return 패딩을 포함한 높이
     */
    private int wrapText(String text, int width, int height) {
        // Reuses the TextView's own paint and syncs its color and size, so onDraw renders with the
        // current text appearance.
        paint = getPaint();
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTextSize(getTextSize());

        if (width > 0) {
            // textWidth is the drawable width inside the horizontal padding; breakText measures
            // against this value.
            textWidth = width - getPaddingLeft() - getPaddingRight();
            lines.clear();

            int totalHeight = height;
            int numChars;
            do {
                // breakText returns 0 once text is empty, which ends the loop; an empty text gives
                // no lines.
                numChars = paint.breakText(text, true, textWidth, null);
                if (numChars > 0) {
                    lines.add(text.substring(0, numChars));
                    text = text.substring(numChars);

                    // A nonzero height is kept as given; only a zero height grows by one line
                    // height per wrapped line.
                    if (height == 0) {
                        totalHeight += getLineHeight();
                    }
                }
            } while (numChars > 0);
            height = totalHeight;
        }

        // Padding is added to the result even when width is 0 or below and no wrapping happened.
        return height + (getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each line is drawn at its baseline, so the first one sits one line height below the top
        // padding.
        float yPos = getPaddingTop() + getLineHeight();
        for (String line : lines) {
            canvas.drawText(line, getPaddingLeft(), yPos, paint);
            yPos += getLineHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        String text = getText().toString();
        int computedHeight = wrapText(text, width, height);

        // A zero measured height is taken as "size to content" and replaced by the wrapped height.
        setMeasuredDimension(width, height == 0 ? computedHeight : height);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Rewraps at the current size; before layout getWidth() is 0, so the lines are left
        // unchanged until measuring.
        wrapText(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change alters the line breaks, so height-only changes skip the rewrap.
        if (w != oldw) {
            wrapText(getText().toString(), w, h);
        }
    }
}
