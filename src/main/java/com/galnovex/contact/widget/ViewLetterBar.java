/*
 * Draws a vertical index strip of letters and scrolls a ListView to the section under the finger.
 * setInitData supplies the letters, the list and a letter-to-position map, and must run before any
 * touch, since touch handling reads all three. onDraw splits the measured height into one equal
 * slot per letter and writes a fixed label in the first slot. It also stores the slot height,
 * which onTouchEvent divides the touch y by to find the letter.
 */
package com.galnovex.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galnovex.groupclient.R;

import java.util.HashMap;

/**
 * 字母排序
 */
public class ViewLetterBar extends TextView
{
    String[] LETTERS = null;// 字母，如果有热门选项则应该包括，建议：从第二个开始，第一个用字符代替。
    /**
     * Slot height in pixels; 28 is used until the first draw with letters replaces it with the
     * measured value.
     */
    int height = 28;
    Paint paint = null;// 画笔
    Context context;
    ListView listView;
    private HashMap<String, Integer> alphaIndexer;
    private SectionIndexer sectionIndexter = null;

    public ViewLetterBar(Context context)
    {
        super(context);
        initData();
    }

    public ViewLetterBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initData();
    }

    public ViewLetterBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initData();
    }

    private void initData()
    {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
    }

    /**
     * A null map is replaced by an empty one, so lookups find no position instead of failing.
     */
    public void setInitData(Context context, ListView listView, String[] LETTERS, HashMap<String, Integer> alphaIndexer)
    {
        this.context = context;
        this.listView = listView;
        this.LETTERS = LETTERS;
        this.alphaIndexer = alphaIndexer;
        
        if(this.alphaIndexer == null)
        {
            this.alphaIndexer = new HashMap<String, Integer>();
        }
    }
    
    /**
     * Stores the map as given, with no null substitution.
     */
    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer)
    {
        this.alphaIndexer = alphaIndexer;
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (LETTERS != null && LETTERS.length > 0)
        {

            // Integer division: 560 pixels over 20 letters gives 28 per slot, and each baseline
            // sits at the slot's bottom, height * (i + 1).
            height = getMeasuredHeight() / LETTERS.length;
            float widthCenter = getMeasuredWidth() / 2;
            int len = LETTERS.length;

            for (int i = 0; i < len; i++)
            {
                if (i == 0)
                {
                    // Slot 0 always shows this label, whatever LETTERS[0] holds, while touches on
                    // that slot still look up LETTERS[0].
                    canvas.drawText("热门", widthCenter, height + (height * i), paint);
                }
                else
                {
                    canvas.drawText(String.valueOf(LETTERS[i]), widthCenter, height + (height * i), paint);
                }
            }
            super.onDraw(canvas);
        }
        else
        {
            super.onDraw(canvas);
        }
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        // 绝对高度 ÷ 单位高度 = 目标ID
        int i = (int) event.getY() / height;

        // Clamps the slot index: with height 28 and 20 letters, a touch at y 600 gives 21, which
        // is clamped to 19, and a touch far enough above the top to give a negative index is reset
        // to 0.
        if (i >= LETTERS.length)
        {
            i = LETTERS.length - 1;
        }
        else if (i < 0)
        {
            i = 0;
        }

        // 手指按下或移动时
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // 设置一个按下后的背景颜色
            setBackgroundResource(R.drawable.bg_viewletterbar_effect);
            
            Integer position = alphaIndexer.get(LETTERS[i]);

            if (position != null)
            {
                // Places the section's first item at the top edge of the list, then selects it.
                listView.setSelectionFromTop(position, 0);
                listView.setSelection(position);
            }
        }
        else
        {
            // Any other action, such as lifting the finger, restores the normal background.
            setBackgroundResource(R.drawable.bg_viewletterbar_normal);
        }

        // Returning true keeps move and up events coming to this view after the down event.
        return true;
    }
}
