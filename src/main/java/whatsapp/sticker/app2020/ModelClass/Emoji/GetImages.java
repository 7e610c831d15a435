package whatsapp.sticker.app2020.ModelClass.Emoji;

import android.net.Uri;

/**
 * Holds one sticker's file name together with the Uri of its file.
 */
public class GetImages {
    /**
     * Both fields are null until set.
     */
    public String Name;
    public Uri uri;


    public String getName() {
        return Name;

    }

    public void setName(String name) {
        Name = name;
    }

    public Uri getUri() {
        return uri;

    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
