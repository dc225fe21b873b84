package com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel;

/**
 * A GIF of a movie GIF pack as the server lists it: its id and two renditions, fixed width small
 * and tiny, each with its size and the url of its GIF file; the provider it is credited to and the
 * url of its page there.
 */
public class Gif {
    public String gifId;
    public Rendition fixedWidthSmall;
    public Rendition fixedWidthTiny;
    public String provider;
    public String url;

    public String getGifId() {
        return gifId;
    }

    public Rendition getFixedWidthSmall() {
        return fixedWidthSmall;
    }

    public Rendition getFixedWidthTiny() {
        return fixedWidthTiny;
    }

    public String getProvider() {
        return provider;
    }

    public String getUrl() {
        return url;
    }

    /** One size of the GIF. */
    public static class Rendition {
        public Integer height;
        public Integer width;
        public File gif;

        public Integer getHeight() {
            return height;
        }

        public Integer getWidth() {
            return width;
        }

        public File getGif() {
            return gif;
        }
    }

    /** Where a rendition's file is. */
    public static class File {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
