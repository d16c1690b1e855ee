/*
 * Serializable pair of a title, null until set, and a raw entry list that starts as an empty
 * ArrayList.
 */
package progress.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaggedItemList implements Serializable {
    public String title;

    public List entries;

    public TaggedItemList() {
        title = null;
        entries = new ArrayList();
    }
}
