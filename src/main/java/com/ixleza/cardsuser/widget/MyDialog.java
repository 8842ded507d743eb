/*
 * Dialog that takes a prebuilt view and a theme in its constructor and sets the view as its
 * content when it is first created.
 */
package com.ixleza.cardsuser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Function:    显示指定布局的对话框
 */
public class MyDialog extends Dialog {
    private View mView;

    public MyDialog(Context context, View view, int style) {
        super(context, style);
        this.mView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }
}
