package rubikstudio.library.model;

/**
 * Stand-in for a slice of the lucky wheel library, which is not served: its text and colour.
 */
public class LuckyItem {
    public String topText;
    public int color;
}
