/*
 * Banner image loader that adds the server's public base address in front of each path and loads
 * the result with Picasso, scaled to fit the view.
 */
package com.edu.nbl.work;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Log.e("tag", "displayImage: 全部网址---http://www.appserver.example/leifeng/public"+path);
        // path is appended as is, so it must begin with a slash to form a valid address.
        Picasso.with(context.getApplicationContext()).load("http://www.appserver.example/leifeng/public"+path).fit().into(imageView);
    }
}
