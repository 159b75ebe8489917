/*
 * Inflates the home layout, finds the WebView for the channel description and the ImageView for
 * the channel picture, and starts a VincenzosHomeAsyncTask with the channels URL to fill both. The
 * URL requests the snippet, branding settings and statistics parts for one channel id.
 */
package com.meltario.vincenzosplate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class VincenzosHomeFragment extends Fragment {
    WebView channelDescription;
    ImageView channelImage;
    String url = MainActivity.API_URL + "channels?part=snippet,brandingSettings,statistics&id=UCcsSowAamCLJv-xeF9geXoA&key=YOUR_API_KEY";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_vincenzos_home, container,false);

      channelDescription = v.findViewById(R.id.home_description);
      channelImage = v.findViewById(R.id.imageView);

    // A new request is made each time the view is created.
    new VincenzosHomeAsyncTask(channelDescription,channelImage).execute(url);

    return v;
  }

}
