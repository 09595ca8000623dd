/*
 * Callbacks a password fragment uses to make its host activity act.
 */
package cn.belvivo.taxidriver.pages.setpwd;

public interface OnFrgShowDialogListener {
    void showDialog();
    void changeTitle();
    void onNext();
}
