/*
 * Both constructors, for XML inflation and for code, load the same bundled asset font and apply
 * it, so instances look alike however they are created. onDraw adds nothing and hands straight to
 * TextView.
 */
package com.jaldevex.edu.flashcards.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示汉语拼音的TextView，使用自定义的字库
 */
public class PinyinView extends TextView { 
	//在xml中创建控件调用
    public PinyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //实例化一个字库
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/tangPY.ttf");
        //设置字库
        setTypeface(tf);
    }
    //在代码中创建控件调用
    public PinyinView(Context context) {
        super(context);
      //实例化一个字库
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/tangPY.ttf");
        //设置字库
        setTypeface(tf);
    } 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    } 
}
