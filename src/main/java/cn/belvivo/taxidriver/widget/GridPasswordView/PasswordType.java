package cn.belvivo.taxidriver.widget.GridPasswordView;

/**
 * 密码输入框的几种类型
 */
public enum PasswordType {

    /**
     * 代表是纯数字
     */
    NUMBER,

    /**
     * 代表纯文本
     */
    TEXT,

    /**
     * 代表可见纯文本
     */
    TEXTVISIBLE,

    /**
     * 代表网页专用
     */
    TEXTWEB
}
