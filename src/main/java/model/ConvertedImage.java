package model;

/**
 * One file or folder under the converted-images folder, with its last-modified date as text.
 */
public class ConvertedImage {
    public String name;
    public String path;
    /**
     * Already formatted text; the adapter shows it as is and never parses it.
     */
    public String date;

    public ConvertedImage(String name, String path, String date) {
        this.name = name;
        this.path = path;
        this.date = date;
    }
}
