/*
 * Holds small text and device helpers, plus a builder for share intents. ShareBuilder wraps one
 * ACTION_SEND intent: callers chain the with* and flag methods to fill in its type, extras and
 * target, then call send or sendChooser to start it from the stored context. boldSubstring and
 * isGpsEnabled stand alone.
 */
package com.quadarix.bobbleapp.util;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.content.Intent;
import android.net.Uri;

import com.quadarix.bobbleapp.R;

public class ShareUtils {

    /**
     * The text with the first occurrence of part in bold; the text stays as it is when part is
     * not in it.
     */
    public static SpannableStringBuilder boldSubstring(String text, String part) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
        if (start >= 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Returns false when the location service is unavailable, as well as when the GPS provider is
     * switched off.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static ShareBuilder createShareBuilder(Context context) {
        return new ShareBuilder(context);
    }

    /**
     * Each setter changes the intent immediately and returns the builder, so call order matters:
     * the last type written wins.
     */
    public static class ShareBuilder {
        public Intent intent;
        private String text;
        private Uri streamUri;
        private String targetPackage;
        private int extraFlags;
        private int flags;
        private Context context;

        private ShareBuilder(Context context) {
            this.context = context;
            initIntent();
        }

        private ShareBuilder initIntent() {
            if (intent == null) {
                intent = new Intent(Intent.ACTION_SEND);
            }
            return this;
        }

        /**
         * Null or empty text throws IllegalArgumentException after the field has been set.
         * text/plain is applied only when no type is set yet, so a stream added earlier keeps its
         * type.
         */
        public ShareBuilder withText(String text) {
            this.text = text;
            validateArg(text);
            if (intent.getType() == null) intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public ShareBuilder withStream(Uri streamUri) {
            this.streamUri = streamUri;
            // A stream sets the intent type from its Uri; a text-only share is sent as text/plain.
            applyMimeType(streamUri);
            validateArg(streamUri);
            intent.putExtra(Intent.EXTRA_STREAM, streamUri);
            return this;
        }

        private void applyMimeType(Uri streamUri) {
            String type = UriMimeTypeHelper.getMimeType(context, streamUri);
            intent.setType(type);
        }

        public ShareBuilder withPackage(String targetPackage) {
            this.targetPackage = targetPackage;
            intent.setPackage(targetPackage);
            return this;
        }

        /**
         * When CommonUtils finds no matching component, the intent gets no component and the
         * builder returns with only the package field changed.
         */
        public ShareBuilder withComponent(String targetPackage) {
            this.targetPackage = targetPackage;
            validateArg(targetPackage);
            ComponentName componentForPackage = CommonUtils.findComponentByPackage(context, intent, targetPackage);
            if (componentForPackage == null) return this;
            intent.setComponent(componentForPackage);
            return this;
        }

        /**
         * addFlags accumulates flags on the intent, whereas setFlags replaces all of them,
         * including any added earlier.
         */
        public ShareBuilder addFlags(int flag) {
            this.extraFlags = flag;
            intent.addFlags(flag);
            return this;
        }

        public ShareBuilder setFlags(int flags) {
            this.flags = flags;
            intent.setFlags(flags);
            return this;
        }

        public void send() {
            validateArg(intent);
            if (intent != null) context.startActivity(intent);
        }

        /**
         * The chooser is started with FLAG_ACTIVITY_NEW_TASK, so it can launch from a non-activity
         * context. send adds no such flag itself.
         */
        public void sendChooser() {
            validateArg(intent);
            if (intent != null)
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        public Intent getIntent() {
            return intent;
        }

        /**
         * Throws IllegalArgumentException for null and for an empty String; any other object
         * passes.
         */
        public void validateArg(Object data) {
            if (data == null) {
                throw new IllegalArgumentException("ShareUtil : Argument may not be null");
            }
            if (data instanceof String) {
                if (((String) data).isEmpty()) {
                    throw new IllegalArgumentException("ShareUtil : Argument length may not be zero");
                }
            }
            if (data instanceof Intent) {
                Intent intent = (Intent) data;
                intent.getType();
                intent.getExtras();
            }
        }
    }
}
