/*
 * Loads remote images into ImageViews with Glide, tied to the given activity's lifecycle.
 * showRound crops to a circle through GlideCircle and shows the default avatar while loading and
 * on failure; show loads the image as is.
 */
package cn.belvivo.taxidriver.utils;

import android.app.Activity;
import android.widget.ImageView;

import cn.belvivo.taxidriver.R;

import com.bumptech.glide.Glide;

public class GlideUtil {

    public static void  showRound(Activity context, String url, ImageView view){
        Glide.with(context).load(url).transform(new GlideCircle(context))
                .error(R.drawable.common_img_avatar_default)
                .placeholder(R.drawable.common_img_avatar_default)
                .into(view);
    }

    public static void show(Activity context, String url, ImageView view){
        Glide.with(context).load(url).into(view);
    }

}
