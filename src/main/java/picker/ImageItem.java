package picker;

/**
 * One entry of the picker grids: an image path with its check state, or a tile with an icon and a
 * title.
 */
public class ImageItem {
    /**
     * Fields start as null, false and 0; each entry fills only the ones its kind uses.
     */
    public String path;
    public boolean selected;
    public int icon;
    public String title;
}
