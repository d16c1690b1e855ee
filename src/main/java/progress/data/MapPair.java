/*
 * Serializable holder of two raw maps, both created as empty HashMaps so neither field starts
 * null.
 */
package progress.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MapPair implements Serializable {
    public Map primaryMap;
    public Map secondaryMap;

    public MapPair() {
        primaryMap = new HashMap();
        secondaryMap = new HashMap();
    }
}
