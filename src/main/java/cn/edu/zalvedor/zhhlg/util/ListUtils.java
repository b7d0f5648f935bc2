/*
 * Null-tolerant size and emptiness checks, where a null list counts as size 0 and as empty.
 */
package cn.edu.zalvedor.zhhlg.util;

import java.util.List;

public class ListUtils {

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return getSize(list) == 0;
    }
}
