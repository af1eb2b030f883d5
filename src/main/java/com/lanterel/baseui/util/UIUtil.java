/*
 * View helpers plus bitmap builders for circular avatars, QR codes and a composed share image.
 * getShareImage draws a circle-cropped avatar, then a frame over it, then the invite-code text and
 * a QR code, all onto a mutable copy of a background image, at positions given as fractions of
 * that background's size. Circle cropping appears in two forms: a RoundedBitmapDrawable, or a
 * baked ARGB bitmap masked with SRC_IN. Both forms start from the same centred square crop.
 */
package com.lanterel.baseui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lanterel.baseui.R;
import com.lanterel.baseui.controller.RedirectSDK;
import com.lanterel.baseui.model.ShareInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UIUtil {


   public static  void show(View view){
      view.setVisibility(View.VISIBLE);
   }
    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its layout space.
     */
    public static  void hide(View view){
        view.setVisibility(View.INVISIBLE);
    }


    /**
     * Silently does nothing when the bitmap or activity is null, or when the view id is 0.
     */
    public static void setIVCircleDrawable(Activity act, int imageViewId, Bitmap bitmap) {
        if (bitmap == null || act ==null || imageViewId == 0) {
            return;
        }
        ImageView iv = act.findViewById(imageViewId);
        RoundedBitmapDrawable res = getCircleDrawable(act, bitmap);
        iv.setImageDrawable(res);
    }
    public static void setIVCircleDrawable(Context cx, ImageView iv, Bitmap bitmap) {
        if (bitmap == null || cx ==null ) {
            return;
        }
        RoundedBitmapDrawable res = getCircleDrawable(cx, bitmap);
        iv.setImageDrawable(res);
    }

    /**
     * Takes a centred square whose side is the shorter edge; for a 200×100 bitmap, x = 100 − 50 =
     * 50, giving a 100×100 crop. The corner radius of half that side, 50, then turns the square
     * into a circle.
     */
    public static RoundedBitmapDrawable getCircleDrawable(Context cx, Bitmap bitmap) {
        Bitmap mm = null;
        if (bitmap.getWidth()>=bitmap.getHeight()){
            mm = Bitmap.createBitmap(bitmap,bitmap.getWidth()/2-bitmap.getHeight()/2,
                    0,bitmap.getHeight(),bitmap.getHeight());
        }else {
            mm = Bitmap.createBitmap(bitmap,0,bitmap.getHeight()/2-bitmap.getWidth()/2,
                    bitmap.getWidth(),bitmap.getWidth());
        }
        RoundedBitmapDrawable res = RoundedBitmapDrawableFactory.create(cx.getResources(), mm);
        res.setCornerRadius(mm.getWidth()/2);
        res.setAntiAlias(true);
        return res;
    }

    public static Bitmap getShareImage(Context cx, String shareUrl){
        // The decoded resource may be immutable, so the ARGB_8888 mutable copy below is what the
        // Canvas draws on.
        Bitmap background = BitmapFactory.decodeResource(cx.getResources(), R.mipmap.sharebg);
        Bitmap mm =background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas mCanvas = new Canvas(mm);

        int hw = mm.getWidth();
        int hh  =mm.getHeight();


        Bitmap headFrame = BitmapFactory.decodeResource(cx.getResources(), R.mipmap.roleheadframe);
        int w = headFrame.getWidth(); // 得到图片的宽，高
        int h = headFrame.getHeight();
        Bitmap avatar = RedirectSDK.getInstance().getAvatarBitmap();
        // The avatar is scaled to the frame's size and then cropped to a circle whose diameter is
        // the shorter edge; for a 120×100 frame, the circle is 100 wide and is offset (120 − 100)
        // / 2 = 10 px so that it sits centred.
        avatar= Bitmap.createScaledBitmap(avatar, w, h, true);
        avatar =getCircleBitmap(avatar);

        float sw = hw*0.12f+(w-avatar.getWidth())/2;
        float sh = hh*0.79f+(h-avatar.getHeight())/2;
        setPosition(mCanvas,avatar,sw,sh);

        // The frame is drawn after the avatar so that it overlays the avatar's edge, and it uses
        // the same base point without the centring offset.
        sw = hw*0.12f;
        sh = hh*0.79f;
        setPosition(mCanvas, headFrame, sw, sh);

        Paint mPaint = new Paint();
        mPaint.setTextSize(75);
        mPaint.setColor(Color.YELLOW);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // drawText positions the baseline, not the top, at 76% of the height, and the text starts
        // at 40% of the width.
        mCanvas.drawText(ShareInfoModel.getInstance().getStringValue("myInviteCode"), hw*0.4f,hh*0.76f, mPaint);

        // The QR code is sized to twice the frame height; an empty shareUrl makes createQRCode
        // return null, which setPosition skips.
        setPosition(mCanvas,createQRCode(shareUrl,h*2,h*2),hw*0.71f,hh*0.775f);

        return mm;
    }

    private static void setPosition(Canvas mCanvas, Bitmap bm, float rx, float ry) {
        // Coordinates are truncated to whole pixels. A null bitmap (createQRCode's answer to empty
        // content or a failed encoding) draws nothing.
        if (bm != null)
            mCanvas.drawBitmap(bm, (int) rx, (int) ry, null);

    }

    /**
     * Crops a centred square of side min(w, h) and paints an opaque circle into a transparent ARGB
     * bitmap. With SRC_IN, the square is then kept only where the circle was painted, so the
     * corners come out transparent.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap){

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int width = w>=h?h:w;

        Bitmap mm = null;
        if (w>=h){
            mm = Bitmap.createBitmap(bitmap,w/2-h/2,
                    0,width,width);
        }else {
            mm = Bitmap.createBitmap(bitmap,0,h/2-w/2,
                    width,width);
        }

        Bitmap output = Bitmap.createBitmap(width, width,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(color);
        // 能够画出一个比较规则的图形
        canvas.drawARGB(0, 0, 0, 0);
        final Rect rect = new Rect(0, 0, width, width);
        final RectF rectF = new RectF(rect);

        // Radii equal to half the side make the rounded rectangle a full circle; its colour
        // matters only as alpha, because SRC_IN keeps only the source colours.
        canvas.drawRoundRect(rectF, (float)(width/2),(float)(width/2), paint);
        // 设置合成效果，以上面绘制的颜色图形为蒙版效果
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 再将图形贴上去 得到一个圆形图像
        canvas.drawBitmap(mm, rect, rect, paint);

        return output;
    }
    /**
     * 功能：生成二维码
     * @param content ：要生成二维码的内容
     * @param width ：二维码宽度
     * @param height ：二维码高度
     * @return 二维码位图
     */
    public static Bitmap createQRCode(String content, int width, int height) {
        try {
            // 判断内容是否为空
            if (content == null || "".equals(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            //设置字符编码
            hints.put(EncodeHintType.CHARACTER_SET,"utf-8" );
            //设置容错率
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //设置边距
            hints.put(EncodeHintType.MARGIN,"2");
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height,hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Index y × width + x lays rows end to end; for example, in a 200-wide
                        // code, (3, 2) is at 403.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap =  Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                /*
                 * 加入压缩处理
                 */
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The image round-trips through JPEG at quality 50, so the returned bitmap is a new,
            // lossily compressed decode rather than the exact black-and-white pixels.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            byte[] back = out.toByteArray();
            return  BitmapFactory.decodeByteArray(back, 0, back.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on an IOException, such as a missing asset; BitmapFactory also returns null
     * when the bytes are not a decodable image.
     */
    public static Bitmap getAssetBitmap(Context ctx,String name){
        try {
            InputStream  is = ctx.getAssets().open(name);
            byte[] b = readStream(is);
            Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
            return bm;
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Reads in 1024-byte chunks until end of stream, then closes the stream, so the caller must
     * not reuse it.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException{
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        bos.close();
        inputStream.close();
        return data;
    }

}
