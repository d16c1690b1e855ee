/*
 * Serializable record of start and end times, success and failure counts and a raw item list; the
 * constructor zeroes every number and starts an empty ArrayList.
 */
package progress.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressRecord implements Serializable {
    public long startTime;
    public long endTime;

    public int successCount;
    public int failCount;

    public List items;

    public ProgressRecord() {
        startTime = 0;
        endTime = 0;
        successCount = 0;
        failCount = 0;
        items = new ArrayList();
    }
}
