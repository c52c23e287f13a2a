package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the dhroid framework's IDialog: the app's dialog maker, bound in the IocContainer
 * at the app's start. Each method builds the dialog, shows it and returns it.
 */
public interface IDialog {

    /** A message with OK / cancel buttons; callback gets the button pressed. */
    Dialog showDialog(Context context, String title, String message, DialogCallBack callback);

    /** Like showDialog, with customView under the message. */
    Dialog showDialogCustom(Context context, String title, String message, View customView, DialogCallBack callback);

    /** A list of items; callback gets the index of the one tapped. */
    Dialog showItemDialog(Context context, String title, String[] items, DialogCallBack callback);

    /** A spinning progress dialog with message. */
    Dialog showProgressDialog(Context context, String message);
}
