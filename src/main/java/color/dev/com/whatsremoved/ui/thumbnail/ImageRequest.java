package color.dev.com.whatsremoved.ui.thumbnail;

/**
 * What a thumbnail is made from: an image file or, when imagePath is empty, a video file.
 */
public class ImageRequest {

    private final String imagePath;
    private final String videoPath;

    public ImageRequest(String imagePath, String videoPath) {
        // Null paths become empty strings, so the getters and isVideo never see null.
        this.imagePath = imagePath != null ? imagePath : "";
        this.videoPath = videoPath != null ? videoPath : "";
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isVideo() {
        // An image path wins when both are set. With both empty the request is neither, and the
        // image decode returns null.
        return imagePath.length() == 0 && videoPath.length() > 0;
    }
}
