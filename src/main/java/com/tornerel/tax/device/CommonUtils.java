/*
 * Static helpers for the ad code: reading values from AdConfig, hashing and hex-encoding bytes,
 * reading and copying streams, converting dp to pixels, blurring a bitmap, building
 * corner-positioned layout params and deciding whether a view is covered. All methods are static
 * and keep no state between calls. Many literal strings, such as algorithm names, format patterns,
 * log tags and messages, are built at call time through Decryptor.decrypt rather than written
 * inline. The class initializer also makes one such call when the class is first loaded.
 */
package com.tornerel.tax.device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.model.config.AdConfig;
import com.tornerel.tax.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public class CommonUtils {

    static {
        // Runs once when the class is loaded; the value returned by the decrypt call is not kept.
        byte[] encrypted = new byte[0];
        byte[] key = new byte[]{(byte) 202, 89};
        Decryptor.decrypt(encrypted, key);
    }

    /**
     * Returns 0 when the config, its adSetting or its adParams is null, so callers get 0 rather
     * than a NullPointerException for a partial config.
     */
    public static int getMaxCount(AdConfig conf) {
        if (conf != null && conf.adSetting != null && conf.adSetting.adParams != null) {
            return conf.adSetting.adParams.maxCount;
        }

        return 0;
    }

    /**
     * Digests the whole array with the algorithm named by the decrypted string, then formats each
     * digest byte with a decrypted pattern. Any exception, including an unknown algorithm or a
     * null array, is swallowed and yields an empty string.
     */
    public static String hashBytes(byte[] data) {
        StringBuilder r = new StringBuilder();
        int i;

        try {
            byte[] encrypted = new byte[0];
            byte[] key = new byte[0];
            MessageDigest md = MessageDigest.getInstance(Decryptor.decrypt(encrypted, key));
            md.update(data, 0, data.length);
            byte[] digest = md.digest();

            for (i = 0; i < digest.length; i++) {
                byte[] formatEncrypted = new byte[0];
                byte[] formatKey = new byte[0];
                r.append(String.format(Decryptor.decrypt(formatEncrypted, formatKey), digest[i]));
            }
            // Locale.US keeps the lower-casing independent of the device language.
            return r.toString().toLowerCase(Locale.US);
        } catch (Exception ex) {
            // ignore
        }

        return "";
    }

    /**
     * Builds exactly length random decimal digits with a first digit from 1 to 9; a length of 0 or
     * less returns an empty string. For example, length 3 may give "507" but never "057".
     */
    public static String generateRandomDigits(int length) {
        Random random = new Random();
        StringBuilder numberBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int digit = random.nextInt(10);
            String digitStr = Integer.toString(digit);

            if (numberBuilder.length() == 0) {
                // The leading digit cannot be 0.
                if (digit > 0) {
                    numberBuilder.append(digitStr);
                } else {
                    // Stepping i back means a zero drawn for the first position does not count, so
                    // the loop draws again and the result still has the requested length.
                    i--; // Retry this iteration
                }
            } else {
                numberBuilder.append(digitStr);
            }
        }

        return numberBuilder.toString();
    }

    /**
     * Ads count as off when any level of the config is missing, or when both visiblePercent and
     * enableFlag are 0. A non-zero value in either keeps them on: visiblePercent 0 with enableFlag
     * 1 returns false.
     */
    public static boolean isDisabled(AdConfig conf) {
        boolean disabled = false;

        if (conf == null) {
            disabled = true;
        } else if (conf.adSetting == null) {
            disabled = true;
        } else if (conf.adSetting.adParams == null) {
            disabled = true;
        } else {
            AdConfig.AdSetting.AdParams params = conf.adSetting.adParams;
            if (params.visiblePercent == 0 && params.enableFlag == 0) {
                disabled = true;
            }
        }

        return disabled;
    }

    /**
     * Reads to the end into memory, closes the stream and decodes the bytes with the platform
     * default charset. On any exception it logs and returns null instead of throwing.
     */
    public static String readString(InputStream input) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            input.close();
            return bytes.toString();
        } catch (Exception e) {
            byte[] encrypted = new byte[0];
            byte[] key = new byte[0];
            LogUtil.e(Decryptor.decrypt(encrypted, key), Decryptor.decrypt(new byte[0], new byte[]{(byte) 236, 113}) + e);
            return null;
        }
    }

    public static boolean isSilentMode(Context context) {
        byte[] encrypted = new byte[0];
        byte[] key = new byte[0];
        // The service name comes from a decrypted string and the result is cast to AudioManager;
        // only RINGER_MODE_SILENT counts, so vibrate mode returns false.
        AudioManager audioManager = (AudioManager) context.getSystemService(Decryptor.decrypt(encrypted, key));
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * dp 2 px
     */
    public static int dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5, plus 0.5 is 28.0, which becomes 28.
        return (int) (px + 0.5f);
    }

    /**
     * Unlike readString, this reads until read returns -1, lets IOException reach the caller, and
     * closes the stream only after reading succeeds.
     */
    public static String readStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int read;
        byte[] tmp = new byte[4096];
        while ((read = is.read(tmp)) != -1) {
            bytes.write(tmp, 0, read);
        }

        is.close();

        return bytes.toString();
    }

    /**
     * readString closes the stream it is given. This method returns null if the file cannot be
     * opened or reading fails.
     */
    public static String readFileToString(String filePath) {
        String str = null;
        try {
            FileInputStream in = new FileInputStream(filePath);
            str = readString(in);
        } catch (Exception e) {
            // ignore
        }
        return str;
    }

    /**
     * Copies in 16 KB chunks until the end of the stream and throws IOException for a null input.
     * Neither stream is closed or flushed here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        if (input == null) {
            byte[] encrypted = new byte[0];
            byte[] key = new byte[]{(byte) 210, 112};
            throw new IOException(Decryptor.decrypt(encrypted, key));
        } else {
            byte[] buffer = new byte[16384];

            for (int b = input.read(buffer); b != -1; b = input.read(buffer)) {
                output.write(buffer, 0, b);
            }

        }
    }

    /**
     * Ignores null and swallows an IOException from close, so cleanup code can call it without a
     * try block of its own.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            //ignored
        }
    }

    /**
     * Encodes the string with a decrypted charset name, digests it with a decrypted algorithm name
     * and hex-encodes the digest through bytesToHex. An unknown algorithm or charset prints a
     * stack trace and returns an empty string; other exceptions, such as one from null data,
     * propagate.
     */
    public static String hashString(String data) {
        byte[] result = null;

        try {
            byte[] encrypted = new byte[0];
            byte[] key = new byte[0];
            MessageDigest md = MessageDigest.getInstance(Decryptor.decrypt(encrypted, key));
            byte[] charsetEncrypted = new byte[0];
            md.update(data.getBytes(Decryptor.decrypt(charsetEncrypted, new byte[]{(byte) 197, 44})));
            result = md.digest();

            return bytesToHex(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String bytesToHex(final byte[] bytes) {
        String strHex;
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255, so it prints "ff" and not
            // "ffffffff".
            strHex = Integer.toHexString(bytes[i] & 0xff);
            // Values below 16 give a single hex digit, so a decrypted string is appended first to
            // pad them and keep the output aligned per byte.
            if (strHex.length() == 1) {
                byte[] encrypted = new byte[]{(byte) 153};
                byte[] key = new byte[]{(byte) 169, (byte) 206};
                strBuf.append(Decryptor.decrypt(encrypted, key));
            }
            strBuf.append(strHex);
        }
        return strBuf.toString();
    }

    /**
     * Produces a blurred, slightly darkened copy at one third of the size, so a 900×600 image
     * gives 300×200. The input is converted to ARGB_8888 when needed because the U8_4 blur element
     * works on four 8-bit channels. Any exception prints a stack trace and returns null. The
     * RenderScript context is destroyed in finally on both paths.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image) {
        Bitmap tempBitmap, outputBitmap = null;
        RenderScript rs = null;
        try {
            if (image.getConfig() == Bitmap.Config.ARGB_8888) {
                tempBitmap = image;
            } else {
                tempBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
            }

            // the final blurred result will be placed in this bitmap
            outputBitmap = Bitmap.createBitmap(tempBitmap.getWidth() / 3,
                    image.getHeight() / 3, Bitmap.Config.ARGB_8888);

            rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // the blur needs input and output of one size, so it reads a copy scaled to the output
            Allocation tmpIn = Allocation.createFromBitmap(rs, Bitmap.createScaledBitmap(tempBitmap,
                    outputBitmap.getWidth(), outputBitmap.getHeight(), true));
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            //Intrinsic Gausian blur filter
            theIntrinsic.setRadius(25f);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // Copies the blurred pixels from the allocation back into outputBitmap so the Canvas
            // below draws on top of them.
            tmpOut.copyTo(outputBitmap);

            Canvas canvas = new Canvas(outputBitmap);
            // Alpha 0x33 is 51 of 255, about 20% black, which darkens the blur evenly.
            int color = Color.argb(0x33, 0x0, 0x0, 0x0);
            canvas.drawColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
        return outputBitmap;
    }

    // position: 1 top right, 2 top left, 3 bottom right, 4 bottom left
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent, int width, int height, int position) {
        // Builds params of the parent's own LayoutParams type so the corner is honored:
        // FrameLayout and LinearLayout use gravity, and RelativeLayout uses ALIGN_PARENT rules. A
        // position outside 1 to 4 leaves the params sized but unpositioned.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            switch (position) {
                case 1:
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 4:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case 3:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 2:
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                default:
                    break;
            }
            return layoutParams;
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            switch (position) {
                case 1:
                    // Both rules are needed to pin the child to a corner; one alone aligns only
                    // that edge.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 3:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 2:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                default:
                    break;
            }
            return layoutParams;
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            switch (position) {
                case 1:
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 4:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case 3:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 2:
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                default:
                    break;
            }
            return layoutParams;
        }

        // Any other parent type gets size-only params, and the position is dropped.
        return new ViewGroup.LayoutParams(width, height);
    }

    public static int dipToPixels(Context context, int dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Same rounding as dpToPx, done directly with metrics.density: 15 dip at density 1.5 gives
        // 22.5, plus 0.5 is 23.0, which becomes 23.
        return (int) (dipValue * metrics.density + 0.5f);
    }

    /**
     * Returns true when the view should count as hidden, using adParams.visiblePercent as the
     * threshold. A missing config or a percent of 0 returns false without any check. It first
     * requires the on-screen visible area to reach percent of width×height. It then walks up the
     * parents and, at each level, looks for later siblings with an opaque background that cover
     * enough of the view. Exceptions print a stack trace and give false.
     */
    public static boolean isViewObscured(View view, AdConfig conf, int width, int height) {
        try {
            byte[] tagEncrypted = new byte[0];
            byte[] tagKey = new byte[0];

            byte[] prefixEncrypted = new byte[0];
            byte[] prefixKey = new byte[0];
            LogUtil.iv(Decryptor.decrypt(tagEncrypted, tagKey),
                    Decryptor.decrypt(prefixEncrypted, prefixKey) + width
                            + Decryptor.decrypt(new byte[0], new byte[]{(byte) 242, (byte) 249}) + height);

            boolean ret = false;
            int percent = 0;

            if (conf != null && conf.adSetting != null && conf.adSetting.adParams != null) {
                AdConfig.AdSetting.AdParams params = conf.adSetting.adParams;
                percent = params.visiblePercent;
            }
            if (percent != 0) {
                View curView = view;
                Rect bound = new Rect();
                boolean vis = false;
                boolean isSpaceEnough = false;
                vis = curView.getGlobalVisibleRect(bound);
                int boundWidth = bound.right - bound.left;
                int boundHeight = bound.bottom - bound.top;
                // Both sides are scaled by 100 to avoid division. With percent 50, a 300×200
                // visible rect gives 60000×100 = 6000000, and a requested 400×300 gives 120000×50
                // = 6000000, so the check passes exactly.
                isSpaceEnough = (boundWidth * boundHeight) * 100 >= (width * height) * percent;
                boolean enoughToVisibleToAd = vis && isSpaceEnough;
                if (!enoughToVisibleToAd) {
                    ret = true;
                } else {
                    // Climbs one ancestor per pass and stops when the parent is not a ViewGroup,
                    // such as at the top of the hierarchy.
                    while (curView.getParent() instanceof ViewGroup) {
                        ViewGroup curViewParent = (ViewGroup) curView.getParent();
                        // stop when curView's parent isn't onscreen.
                        if (curViewParent.getVisibility() != View.VISIBLE) {
                            ret = true;
                            break;
                        }

                        int childCount = curViewParent.getChildCount();
                        // start defaults to childCount, so if curView is not found among the
                        // children, no sibling is checked at this level.
                        int start = childCount;

                        // Children after curView's index draw later and so on top of it; only
                        // those can cover it.
                        for (int i = 0; i < childCount; i++) {
                            View curViewParentChildView = curViewParent.getChildAt(i);
                            if (curViewParentChildView == curView) {
                                start = i + 1;
                                break;
                            }
                        }

                        for (int i = start; i < childCount; i++) {
                            Rect viewRect = new Rect();
                            // The rect is always taken from the original view, not curView, so
                            // overlap is measured against the view itself at every level.
                            vis = view.getGlobalVisibleRect(viewRect);
                            View otherView = curViewParent.getChildAt(i);

                            if (otherView == null || otherView.getVisibility() != View.VISIBLE)
                                continue;
                            Drawable drawable = otherView.getBackground();
                            // A sibling counts as covering only if it has a background that is not
                            // a fully transparent ColorDrawable. A sibling without a background is
                            // passed over, whatever its children draw.
                            if (drawable != null && (!(drawable instanceof ColorDrawable)
                                    || (((ColorDrawable) drawable).getAlpha() != 0))) {
                                Rect otherVisibleRect = new Rect();
                                otherView.getGlobalVisibleRect(otherVisibleRect);

                                if (Rect.intersects(viewRect, otherVisibleRect)) {
                                    // Overlap is the size of the intersection: rects (0,0,100,100)
                                    // and (50,60,200,200) give 50×40 = 2000.
                                    int xOverlap = Math.min(viewRect.right, otherVisibleRect.right) -
                                            Math.max(viewRect.left, otherVisibleRect.left);
                                    int yOverlap = Math.min(viewRect.bottom, otherVisibleRect.bottom) -
                                            Math.max(viewRect.top, otherVisibleRect.top);
                                    int overlapArea = xOverlap * yOverlap;
                                    // The threshold uses the view's measured size, not its visible
                                    // rect. With percent 50 and a 100×100 view, 2000×100 = 200000
                                    // is below 10000×50 = 500000, so that sibling does not count
                                    // as obscuring.
                                    int viewArea = view.getMeasuredHeight() * view.getMeasuredWidth();

                                    if (overlapArea * 100 >= viewArea * percent) {
                                        return true;
                                    }
                                }
                            }
                        }

                        // Moves up one level so the next pass checks the siblings of the parent
                        // branch.
                        curView = curViewParent;
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void removeFromParent(View view) {
        // Does nothing for a view with no parent or a non-ViewGroup parent; otherwise it detaches
        // the view so it can be added to another parent without an IllegalStateException.
        if (view.getParent() == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
