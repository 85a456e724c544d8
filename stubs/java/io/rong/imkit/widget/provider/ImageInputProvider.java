// Stand-in for the RongCloud IM kit's image input extension (io.rong.imkit), which can't be had here.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
