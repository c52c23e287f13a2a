package net.duohuo.dhroid.dialog;

/**
 * Stand-in for the dhroid framework's DialogCallBack. which is the button pressed
 * (DialogInterface.BUTTON_POSITIVE = -1, BUTTON_NEGATIVE = -2) or, for an item dialog, the index
 * of the chosen item.
 */
public interface DialogCallBack {

    void onClick(int which);
}
