/*
 * Builds custom toasts from an inflated layout that holds an icon and a text view, on a frame
 * drawable that is used as is or tinted with a colour. makeToast reuses a single static Toast,
 * replacing its view and duration on each call, and records the toast's default vertical offset.
 * showAtBottom applies that offset, while showAtCenter centres the toast with no offset. Call
 * makeToast before showAtBottom, since yOffset is 0 until then.
 */
package com.calnonia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ContextHolder;
import app.common.DrawableRes;
import app.common.LayoutIds;
import app.common.ViewIds;

import java.util.ArrayList;
import java.util.List;

public abstract class ToastUtils {


    /**
     * Created by the first makeToast with that call's context and reused afterwards, so a Toast
     * returned earlier is the same object that later calls change.
     */
    private static Toast toast;

    private static final int colorWhite   = Color.parseColor( "#FFFFFF" );

    @SuppressWarnings( "unused" )
    private static final int colorError   = Color.parseColor( "#FD4C5B" );

    @SuppressWarnings( "unused" )
    private static final int colorPrimary = Color.parseColor( "#3F51B5" );

    @SuppressWarnings( "unused" )
    private static final int colorSuccess = Color.parseColor( "#388E3C" );

    @SuppressWarnings( "unused" )
    private static final int colorWarning = Color.parseColor( "#FFA900" );

    private static int textColor = Color.BLACK;

    private static int textSize = 16;

    private static int colorGray = Color.GRAY;

    // Y Offset of the toast when it is at the bottom of the screen
    private static int yOffset = 0;

    private static List toastList = new ArrayList();

    @SuppressWarnings("unused") private static boolean isShowing = false;

    public static Toast makeToast( Context context, String message, Drawable icon,
                                   int textCol, int boxColor,
                                   int duration, boolean withIcon, boolean isTinted ) {
        if( toast == null )
        {
            toast = new Toast( context );
        }
        // A fresh view is inflated on each call, so nothing from the previous message carries
        // over.
        View inflatedLayout = ( ( LayoutInflater ) context .getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ) .inflate( LayoutIds.sd_toast_layout, null );
        ImageView imageView = ( ImageView ) inflatedLayout.findViewById( ViewIds.toast_icon );
        TextView  textView  = ( TextView  ) inflatedLayout.findViewById( ViewIds.toast_text );

        setViewBackground( inflatedLayout, isTinted
                ? createTintedFrame( context, boxColor )
                : getFrameDrawable( DrawableRes.toast_frame ) );

        // An icon is required when withIcon is true; otherwise the icon view is set to GONE and
        // takes no space.
        if( withIcon ) {
            if( icon == null ) {
                throw new IllegalArgumentException( "Avoid passing 'icon' as null if 'withIcon' is set to true" );
            }
            // The icon is set as the ImageView's background, not its image, so it is drawn to fill
            // the view's bounds.
            setViewBackground( imageView, icon );
        } else {
            imageView.setVisibility( View.GONE );
        }

        textView .setTextColor( textCol );
        textView .setText     ( message );
        textView .setTypeface ( Typeface.create( "sans-serif-condensed", Typeface.NORMAL ) );

        toast.setView ( inflatedLayout );
        toast.setDuration( duration );

        // Captured once from the toast's default offset; while that offset reads 0, the check runs
        // again on later calls.
        if( yOffset == 0 ) {
            yOffset = toast.getYOffset();
        }
        return toast;
    }

    /**
     * Loads through the ContextHolder context rather than the caller's context.
     */
    private static Drawable getFrameDrawable( int res ) {
        return ContextHolder.getContext().getDrawable( res );
    }

    public static void showAtBottom( final Toast toast ) {
        // Uses the offset saved by makeToast, which keeps the toast's default distance from the
        // bottom edge.
        toast.setGravity( Gravity.BOTTOM, 0, yOffset );
        toast.show();
    }

    public static void showAtCenter( final Toast toast ) {
        toast.setGravity( Gravity.CENTER, 0, 0 );
        toast.show();
    }

    private static void setViewBackground( View view, Drawable drawable ) {
        view.setBackground( drawable );
    }

    /**
     * The frame must be a NinePatchDrawable or the cast throws. SRC_IN draws tintColor wherever
     * the frame has pixels, scaled by the frame's alpha, so the shape stays and only the colour
     * changes.
     */
    private static Drawable createTintedFrame( Context context, int tintColor ) {
        NinePatchDrawable toast_frame = ( NinePatchDrawable ) getFrameDrawable( DrawableRes.toast_frame );
        toast_frame.setColorFilter( new PorterDuffColorFilter( tintColor, PorterDuff.Mode.SRC_IN ) );
        return toast_frame;
    }
}
