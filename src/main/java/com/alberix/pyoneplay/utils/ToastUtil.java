/*
 * Shows long toasts and snackbars. The last toast is kept in a static field, so each new toast
 * first cancels the previous one. As a result, at most one toast from this class is on screen at a
 * time.
 */
package com.alberix.pyoneplay.utils;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.alberix.pyoneplay.R;
import com.google.android.material.snackbar.Snackbar;

import hu.sydator.commons.typography.FormattedTextBuilder;

public class ToastUtil {

    private static Toast toast;

    public static void makeHtmlText(Context context, String text) {
        cancelToast();
        toast = Toast.makeText(context, Html.fromHtml(text), Toast.LENGTH_LONG);
        toast.show();
    }

    public static void makeText(Context context, String text) {
        cancelToast();
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }
    public static void makeSnack(View view, String text) {
        // Snackbars are not tracked, so cancelToast leaves them alone. The text is coloured with
        // R.color.primaryText.
        Snackbar.make(view, new FormattedTextBuilder().addStrings(text).addColors(view.getContext().getResources().getColor(R.color.primaryText)).getFormattedText(), Snackbar.LENGTH_LONG).show();
    }

    public static void cancelToast(){
        if(toast != null) {
            toast.cancel();
        }
    }
}
