/*
 * A popup inflated from pop_apply whose only wired control is btn_ok, which runs the caller's
 * listener. It wraps its content in both directions. On dismissal it sets the activity's
 * background alpha back to 1 through ToolUtils.backgroundAlpha.
 */
package com.study.listenreading.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.study.listenreading.R;
import com.study.listenreading.utils.ToolUtils;

public class AlertPopwindow2 extends PopupWindow {

    public AlertPopwindow2(final Activity context, View.OnClickListener itemsOnClick, String text, int button,
            String btn_str) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_apply, null);
        Button btn_ok = (Button)mMenuView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is neither focusable nor closed by outside touches, so it stays up until code
        // dismisses it, for example from the btn_ok listener.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Whatever closes the popup, this listener restores the background alpha to 1.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ToolUtils.backgroundAlpha(context, 1f);
            }
        });
    }

}
