/*
 * Holds a drawable resource id with a display name, set in the constructor and read through
 * getters.
 */
package whatsapp.sticker.app2020.ModelClass.Emoji;

public class GetDrawableImages {
    public int Images;
    public String Name;


    public GetDrawableImages(int images, String name) {
        Images = images;
        Name = name;
    }
    public int getImages() {
        return Images;

    }

    public String getName() {
        return Name;

    }
}
