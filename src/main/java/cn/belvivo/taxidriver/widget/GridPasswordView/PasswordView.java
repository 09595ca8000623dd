package cn.belvivo.taxidriver.widget.GridPasswordView;

/**
 * 密码输入框视图
 */
interface PasswordView {

    /**
     * 设置密码输入框类型
     *
     * @param type NUMBER:数字
     *             TEXT:密码
     *             TEXTVISIBLE:文本
     */
    void setPasswordType(PasswordType type);

    /**
     * 设置密码是否可见
     *
     * @param flag true:可见,false:不可见
     */
    void setPasswordVisibility(boolean flag);

    /**
     * 切换是否可见
     */
    void togglePasswordVisibility();

    /**
     * 清空密码
     */
    void clearPassword();

    /**
     * 获取密码
     *
     * @return 密码
     */
    String getPassWord();

    /**
     * 设置密码
     *
     * @param password 密码
     */
    void setPassword(String password);

    /**
     * 监听密码改变
     *
     * @param onPasswordChangedListener 密码改变监听
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
