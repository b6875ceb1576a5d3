// Stand-in for the WeChat SDK shared image (com.tencent.mm.sdk.modelmsg.WXImageObject): the image as JPEG
// bytes.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.toJpeg(bitmap);
    }
}
