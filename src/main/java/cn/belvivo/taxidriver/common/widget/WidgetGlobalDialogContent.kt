/*
 * Shows this layout while the app is in the foreground and hides it when the user leaves for the
 * desktop.
 */
package cn.belvivo.taxidriver.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import cn.belvivo.taxidriver.common.CCApplicationLike

class WidgetGlobalDialogContent(context: Context, attr: AttributeSet) : LinearLayout(context, attr), CCApplicationLike.AppStatusListener {
  override fun onReturnToApp() {
    visibility = View.VISIBLE
  }

  override fun onBackToDesktop() {
    // GONE rather than INVISIBLE, so the view also gives up its layout space.
    visibility = View.GONE
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    CCApplicationLike.registerApplicationStatusListener(this)
  }

  /**
   * Pairs with the registration on attach, so callbacks arrive only while the view is in a window.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    CCApplicationLike.unregisterApplicationStatusListener(this)
  }
}
