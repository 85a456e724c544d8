// Stand-in for the RongCloud IM kit's camera input extension (io.rong.imkit), which can't be had here.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
